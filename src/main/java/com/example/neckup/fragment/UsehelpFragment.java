package com.example.neckup.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.neckup.R;

/**
 * The usage help page: a text about the app's screens.
 */
public class UsehelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container here; the fragment manager adds the view itself.
        return inflater.inflate(R.layout.fragment_usehelp, container, false);
    }
}
