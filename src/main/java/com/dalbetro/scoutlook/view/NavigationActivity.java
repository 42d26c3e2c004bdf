/*
 * Hosts the main screen: a drawer list switches between the map and profile fragments, and a
 * spinner picks the species shared through GlobalAnimalSingleton. Without an access token a login
 * and sign-up form is shown; sign-up creates the user and then logs in with the same credentials,
 * and login stores the token and fetches the user before the session starts. startSession syncs
 * species, groups and purchases and opens the section that matches the launching push notification
 * type. A local broadcast can reopen the map on a given breadcrumb while the activity exists.
 */
package com.dalbetro.scoutlook.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.AccessToken;
import com.dalbetro.scoutlook.models.Cluster;
import com.dalbetro.scoutlook.models.Purchase;
import com.dalbetro.scoutlook.models.User;
import com.dalbetro.scoutlook.models.map.Breadcrumb;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.util.D;
import com.dalbetro.scoutlook.util.GlobalAnimalSingleton;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.view.map.MapContainerFragment;
import com.dalbetro.scoutlook.view.place.listadapters.NavListAdapter;
import com.dalbetro.scoutlook.view.profile.ProfileDetailFragment;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NavigationActivity extends AppCompatActivity {
    /**
     * These indexes double as drawer positions, because a tapped position is passed to showSection
     * unchanged.
     */
    public static final int MAP = 0;
    public static final int PROFILE = 1;
    /** Push notification types that the profile handles; the map handles the others. */
    private static final List<String> PROFILE_NOTIFICATION_TYPES = Arrays.asList("118", "119", "123", "124", "125", "126", "127", "129");

    /**
     * Public and static, so other classes can reach it; each new activity instance replaces it in
     * onCreate.
     */
    public static Spinner animalSpinner;

    private DrawerLayout drawerLayout;
    private NavListAdapter navListAdapter;
    private View loginView;
    /**
     * Positions in onItemSelected index into this list, so fillAnimalSpinner replaces it together
     * with the adapter.
     */
    private List<Animal> animals;

    private final BroadcastReceiver showMapReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing scouttracks_id extra looks up id 0; the loaded breadcrumb is handed to the
            // new map fragment.
            showSection(MAP, Breadcrumb.load(Breadcrumb.class, intent.getLongExtra("scouttracks_id", 0)), null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Draws the drawer indicator to match the drawer's current open or closed state.
        drawerToggle.syncState();

        navListAdapter = new NavListAdapter(this, getResources().getStringArray(R.array.nav_items));
        ListView drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(navListAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSection(position, null, null);
                drawerLayout.closeDrawers();
            }
        });

        animalSpinner = (Spinner) findViewById(R.id.animal_spinner);
        animalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Long animalId = animals.get(position).id;
                // Broadcasts only on a real change, so refilling the adapter with the same
                // selection does not notify listeners again.
                if (!animalId.equals(GlobalAnimalSingleton.getInstance().animalId)) {
                    GlobalAnimalSingleton.getInstance().animalId = animalId;
                    LocalBroadcastManager.getInstance(NavigationActivity.this).sendBroadcast(new Intent("GLOBAL_ANIMAL_CHANGED_NOTIFICATION"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        loginView = findViewById(R.id.login_view);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });

        // Paired with the unregister in onDestroy, so the receiver lives exactly as long as this
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(showMapReceiver, new IntentFilter("SHOW_MAP_NOTIFICATION"));

        // A stored token skips the form; otherwise the session starts only after login succeeds.
        if (RestAdapterSingleton.getAccessToken() == null) {
            loginView.setVisibility(View.VISIBLE);
        } else {
            startSession();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(showMapReceiver);
        super.onDestroy();
    }

    private String text(int id) {
        // Trimming means fields holding only spaces count as empty.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void login() {
        final String email = text(R.id.email_edittext);
        final String password = text(R.id.password_edittext);
        if (email.isEmpty() || password.isEmpty()) {
            SLToast.showError(loginView, getString(R.string.login_missing_fields));
            return;
        }
        login(email, password);
    }

    private void login(String email, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("grant_type", "password");
        body.addProperty("email", email);
        body.addProperty("password", password);
        SLToast.showProgress(loginView, getString(R.string.logging_in));
        RestAdapterSingleton.getInstance().apiService.login(body, new Callback<AccessToken>() {
            @Override
            public void success(AccessToken accessToken, Response response) {
                // The token is stored first, then the user is fetched; the session starts only
                // once both requests succeed.
                RestAdapterSingleton.setAccessToken(accessToken);
                User.retrieveUser(new Callback<User>() {
                    @Override
                    public void success(User user, Response response) {
                        // The progress toast is dismissed on this path only.
                        SLToast.dismissProgress();
                        startSession();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        SLToast.showError(loginView, error);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                SLToast.showError(loginView, error);
            }
        });
    }

    private void signUp() {
        final String email = text(R.id.email_edittext);
        final String password = text(R.id.password_edittext);
        String firstName = text(R.id.first_name_edittext);
        String lastName = text(R.id.last_name_edittext);
        String postalCode = text(R.id.postal_code_edittext);
        if (email.isEmpty() || password.isEmpty() || firstName.isEmpty() || lastName.isEmpty() || postalCode.isEmpty()) {
            SLToast.showError(loginView, getString(R.string.signup_missing_fields));
            return;
        }
        SLToast.showProgress(loginView, getString(R.string.signing_up));
        User user = new User(firstName, lastName, email, password, password, postalCode, false);
        RestAdapterSingleton.getInstance().apiService.createUser(user, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                D.logEvent(D.Category.SIGNUP, D.Action.SIGNUP, 0L);
                // Logs in with the credentials just entered, so a new user goes straight into a
                // session.
                login(email, password);
            }

            @Override
            public void failure(RetrofitError error) {
                SLToast.showError(loginView, error);
            }
        });
    }

    /**
     * The user is logged in: hide the login form, sync the species, groups and purchases, and show the map.
     */
    private void startSession() {
        loginView.setVisibility(View.GONE);
        // Fills the spinner from stored species so it is usable at once, then fills it again when
        // fresh species arrive.
        fillAnimalSpinner();
        Animal.animals(new Callback<List<Animal>>() {
            @Override
            public void success(List<Animal> list, Response response) {
                // the species are saved on a background thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fillAnimalSpinner();
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
        Cluster.groups(new Callback<List<Cluster>>() {
            @Override
            public void success(List<Cluster> clusters, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
        Purchase.getPurchases(null);
        String notificationType = getIntent().getStringExtra("type");
        // A missing type is null, which the list doesn't contain, so the map opens; the type is
        // also passed to the chosen fragment.
        showSection(PROFILE_NOTIFICATION_TYPES.contains(notificationType) ? PROFILE : MAP, null, notificationType);
    }

    private void fillAnimalSpinner() {
        Animal.topLevelAnimals = null;
        animals = Animal.topLevelAnimals();
        ArrayAdapter<Animal> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, animals);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        animalSpinner.setAdapter(adapter);
        // Selects the entry whose id equals the global species id; if none matches, the spinner
        // keeps the adapter's default selection.
        for (int i = 0; i < animals.size(); i++) {
            if (GlobalAnimalSingleton.getInstance().animalId.equals(animals.get(i).id)) {
                animalSpinner.setSelection(i);
            }
        }
    }

    private void showSection(int section, Object object, String notificationType) {
        // The drawer highlight moves on every call, even for positions other than MAP and PROFILE,
        // which replace no fragment.
        navListAdapter.setSelectedIndex(section);
        if (section == MAP) {
            // commitAllowingStateLoss lets this run from network and broadcast callbacks after the
            // activity state was saved, where commit would throw.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, MapContainerFragment.newInstance(object, notificationType)).commitAllowingStateLoss();
        }
        if (section == PROFILE) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, ProfileDetailFragment.newInstance(notificationType)).commitAllowingStateLoss();
        }
    }
}
