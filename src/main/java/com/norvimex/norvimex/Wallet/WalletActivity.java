/*
 * Shows the signed-in user's withdrawal records in a vertical RecyclerView. onCreate wires an
 * empty list to WithdrewAdapter. Each onStart queries WITHDREW for children whose userId equals
 * the current uid, rebuilds that same list in place and notifies the adapter. Because the query
 * runs on every start, coming back to the screen picks up withdrawals made in the meantime.
 */
package com.norvimex.norvimex.Wallet;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.norvimex.norvimex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the signed-in user's withdrawals from the WITHDREW node.
 */
public class WalletActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private WithdrewAdapter withdrewAdapter;
    /**
     * Shared with the adapter, which receives this list in onCreate, so it is cleared and refilled
     * rather than replaced.
     */
    private List<WithdrewModel> withdrewModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        recyclerView = findViewById(R.id.withdrewRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        withdrewAdapter = new WithdrewAdapter(withdrewModelList, WalletActivity.this);
        recyclerView.setAdapter(withdrewAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // orderByChild together with equalTo limits the result to the records whose userId child
        // equals the current uid.
        FirebaseDatabase.getInstance().getReference("WITHDREW")
                .orderByChild("userId").equalTo(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // When no record matches, the list is left as it was, so rows from an
                        // earlier start stay on screen.
                        if (snapshot.exists()){
                            // Clearing before the refill keeps repeated onStart calls from
                            // doubling the rows.
                            withdrewModelList.clear();
                            for (DataSnapshot ds : snapshot.getChildren()){
                                String userId = ds.child("userId").getValue().toString();
                                String withdrewDate = ds.child("withdrewDate").getValue().toString();
                                String withdrewStatus = ds.child("withdrewStatus").getValue().toString();
                                String exchangeCoins = ds.child("exchangeCoins").getValue().toString();
                                String amountSend = ds.child("amountSend").getValue().toString();
                                String withdrewId = ds.child("withdrewId").getValue().toString();
                                String withdrewType = ds.child("withdrewType").getValue().toString();

                                // The seven values are passed to WithdrewModel by position, in
                                // this order.
                                withdrewModelList.add(new WithdrewModel(userId, withdrewDate, withdrewStatus, exchangeCoins, amountSend, withdrewId, withdrewType));
                            }
                            // A single notify after the loop redraws the rebuilt list.
                            withdrewAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }
}
