// Stand-in for Google Maps' SupportMapFragment, written for this project, not the maker's code: an
// AndroidX fragment whose view (MapStateView) keeps the map; getMapAsync calls back on the main
// looper once the view exists, then the first camera idle follows, as when a map has loaded.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        MapStateView view = new MapStateView(inflater.getContext());
        for (OnMapReadyCallback callback : waiting) {
            deliver(view, callback);
        }
        waiting.clear();
        return view;
    }

    public void getMapAsync(@NonNull OnMapReadyCallback callback) {
        if (getView() instanceof MapStateView) {
            deliver((MapStateView) getView(), callback);
        } else {
            waiting.add(callback);
        }
    }

    private void deliver(final MapStateView view, final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == view) {
                    callback.onMapReady(view.map);
                    view.map.cameraIdle();
                }
            }
        });
    }
}
