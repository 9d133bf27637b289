/*
 * Reads the NOTIFICATION node once, when the screen is created, and shows each child as one row of
 * a plain text list. The listener appends to the same list the ArrayAdapter was given, then tells
 * the adapter to redraw. Rows keep the order in which the database returns the children. A
 * cancelled read is ignored and leaves the list empty.
 */
package com.norvimex.norvimex.Notification;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.norvimex.norvimex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the notices of the NOTIFICATION node, each as its title over its text.
 */
public class NotificationActivity extends AppCompatActivity {

    /**
     * Backs the adapter directly, so rows added here appear only after notifyDataSetChanged is
     * called.
     */
    private List<String> notificationList = new ArrayList<>();
    private ArrayAdapter<String> notificationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        ListView listView = findViewById(R.id.notificationListView);
        notificationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, notificationList);
        listView.setAdapter(notificationAdapter);

        // This is a single-value read, so notices added later show only when the screen is created
        // again.
        FirebaseDatabase.getInstance().getReference("NOTIFICATION")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        for (DataSnapshot ds : snapshot.getChildren()){
                            String notificationTitle = ds.child("notificationTitle").getValue().toString();
                            String notificationText = ds.child("notificationText").getValue().toString();
                            // A child with title "A" and text "B" becomes the one row "A\nB",
                            // which puts the text under the title in the same row.
                            notificationList.add(notificationTitle + "\n" + notificationText);
                        }
                        // One notify after the loop redraws all added rows together.
                        notificationAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }
}
