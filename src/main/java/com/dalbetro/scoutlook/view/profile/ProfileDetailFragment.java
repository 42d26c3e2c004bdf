package com.dalbetro.scoutlook.view.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.User;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.settings.SettingsFragment;
import com.dalbetro.scoutlook.util.CircleTransform;
import com.dalbetro.scoutlook.util.GlobalAnimalSingleton;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.view.NavigationActivity;
import com.dalbetro.scoutlook.view.place.frags.LocationsFragment;
import com.dalbetro.scoutlook.view.place.frags.LogsFragment;
import com.dalbetro.scoutlook.view.place.frags.MapMarxFragment;
import com.dalbetro.scoutlook.view.place.frags.MarksFragment;
import com.dalbetro.scoutlook.view.place.frags.ScoutTracksFragment;
import com.dalbetro.scoutlook.view.reusableviews.TextView;
import com.squareup.picasso.Picasso;

public class ProfileDetailFragment extends Fragment {
  private TabLayout tabs;
  private ViewPager viewPager;
  private FragmentStatePagerAdapter adapter;

  private User user;
  private TextView nameTextView;
  private TextView emailTextView;
  private ImageView profileImageView;
  private String notificationType;

  public static ProfileDetailFragment newInstance(String notificationType) {
    ProfileDetailFragment fragment = new ProfileDetailFragment();
    fragment.notificationType = notificationType;
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_profile_detail, container, false);

    Tracker mTracker = SLApplication.getInstance().getDefaultTracker();
    mTracker.setScreenName("Image~" + getClass().getSimpleName());
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    user = User.currentUser();
    if (user != null) {
      setupUI();
    }
    initializePager();
  }

  private void setupUI() {
    profileImageView = (ImageView) getActivity().findViewById(R.id.profile_image);
    if (user.getMedium() != null) {
      Picasso.with(getActivity()).load(user.getMedium().thumb).placeholder(R.mipmap
          .cell_placeholder_image).transform(new CircleTransform()).into(profileImageView);
    }
    nameTextView = (TextView) getActivity().findViewById(R.id.name_textview);
    emailTextView = (TextView) getActivity().findViewById(R.id.email_textview);

    nameTextView.setText(user.fullName());
    emailTextView.setText(user.getEmail());
  }

  private void initializePager() {
    adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
          case 0:
            fragment = LocationsFragment.newInstance();
            break;
          case 1:
            fragment = LogsFragment.newInstance();
            break;
          case 2:
            fragment = MarksFragment.newInstance();
            break;
          case 3:
            fragment = ScoutTracksFragment.newInstance();
            break;
          case 4:
            fragment = MapMarxFragment.newInstance();
            break;
          default:
            fragment = LocationsFragment.newInstance();
            break;
        }
        return fragment;
      }

      @Override
      public int getCount() {
        return 5;
      }

      @Override
      public CharSequence getPageTitle(int position) {
        switch (position) {
          case 0:
            return getString(R.string.locations).toUpperCase();
          case 1:
            return getString(R.string.logs).toUpperCase();
          case 2:
            return getString(R.string.scoutmarx).toUpperCase();
          case 3:
            return getString(R.string.scouttrax).toUpperCase();
          case 4:
            return getString(R.string.mapmarx).toUpperCase();
          default:
            return getString(R.string.locations).toUpperCase();
        }
      }
    };

    viewPager = (ViewPager) getActivity().findViewById(R.id.pager);
    viewPager.setOffscreenPageLimit(4);
    tabs = (TabLayout) getActivity().findViewById(R.id.tabs);
    viewPager.setAdapter(adapter);
    tabs.setupWithViewPager(viewPager);

    if (notificationType != null) {
      if (notificationType.equals("119") || notificationType.equals("123") || notificationType
          .equals("124") || notificationType.equals("125") || notificationType.equals
          ("126") || notificationType.equals("127")) {
        if (notificationType.equals("119")) {
          GlobalAnimalSingleton.getInstance().animalId = new Long(2);
        } else if (notificationType.equals("123")) {
          GlobalAnimalSingleton.getInstance().animalId = new Long(1);
        } else if (notificationType.equals("124")) {
          GlobalAnimalSingleton.getInstance().animalId = new Long(6);
        } else if (notificationType.equals("125")) {
          GlobalAnimalSingleton.getInstance().animalId = new Long(4);
        } else if (notificationType.equals("126")) {
          GlobalAnimalSingleton.getInstance().animalId = new Long(3);
        } else if (notificationType.equals("127")) {
          GlobalAnimalSingleton.getInstance().animalId = new Long(5);
        }
        NavigationActivity.animalSpinner.setSelection(Animal.topLevelAnimals().indexOf(Animal.find
            (Animal.class, GlobalAnimalSingleton.getInstance().animalId)));
        notificationType = "129"; // switch to the logs page below
      }
      // Select the matching tab after a short delay
      viewPager.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (notificationType.equals("129")) {
            viewPager.setCurrentItem(1, true);
          } else if (notificationType.equals("118")) {
            viewPager.setCurrentItem(2, true);
          }
        }
      }, 300);
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_navigation, menu);
  }

  public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == R.id.settings) {
      startActivity(new Intent(getActivity(), SettingsFragment.class));
      return false;
    }
    return super.onOptionsItemSelected(item);
  }
}
