/*
 * Single activity that hosts the navigation graph's fragments and links the action bar's title and
 * up arrow to the current destination.
 */
package com.fennotix.job.task;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

public class HomeActivity extends AppCompatActivity {

    /** Set when the home screen opens the spare page itself. */
    public boolean fromHome = false;

    private NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The cast and the call after it assume the layout holds a NavHostFragment with this id;
        // without one this throws.
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = host.getNavController();
        NavigationUI.setupActionBarWithNavController(this, navController);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up first pops the navigation back stack; only when navigateUp returns false does the
        // activity's default up handling run.
        return navController.navigateUp() || super.onSupportNavigateUp();
    }
}
