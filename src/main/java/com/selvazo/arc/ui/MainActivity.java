/*
 * Serves as the entry point: without a stored session it starts Login and closes itself, otherwise
 * it shows the menu as a two-column grid. Each icon is an ItemData in a fixed order, and
 * MainAdapter decides which screen each grid position opens.
 */
package com.selvazo.arc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selvazo.arc.R;
import com.selvazo.arc.adapter.ItemData;
import com.selvazo.arc.adapter.MainAdapter;
import com.selvazo.arc.service.SessionManager;

/**
 * Launcher. Without a session it hands over to Login; with one it shows the menu grid, whose
 * positions MainAdapter routes.
 */
public class MainActivity extends AppCompatActivity {

    SessionManager session;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = new SessionManager(getApplicationContext());
        // This check runs before setContentView, so a signed-out user never sees the menu layout.
        if (!session.isLoggedIn()) {
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
            // The return is needed because finish() does not stop onCreate; without it the menu
            // would still be built.
            return;
        }
        setContentView(R.layout.activity_main);

        // The order must match MainAdapter's positions: cars, profile, page 2, page 3, history.
        ItemData[] itemsData = {
                new ItemData(R.drawable.menu_mobil),
                new ItemData(R.drawable.menu_profil),
                new ItemData(R.drawable.menu_tentang),
                new ItemData(R.drawable.menu_kontak),
                new ItemData(R.drawable.menu_history)
        };

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Two columns means the five icons form three rows, with the history icon alone on the
        // last row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new MainAdapter(itemsData));
    }
}
