// Stand-in for Google Places' AutocompleteSupportFragment, written for this project, not the
// maker's code. Its view is a row of a search field (child 0) and a Search button (child 1); the
// keyboard's search/enter action and the button both hand the typed text to the platform Geocoder
// (getFromLocationName(text, 1)). The first result reaches onPlaceSelected as a Place holding the
// fields asked for; no result or a failed lookup reaches onError. Listeners run on the main looper.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AutocompleteSupportFragment extends Fragment {

    // CommonStatusCodes.NETWORK_ERROR and ERROR
    private static final int NETWORK_ERROR = 7;
    private static final int ERROR = 13;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Place.Field> placeFields = Collections.emptyList();
    private CharSequence hint = "Search";
    private PlaceSelectionListener listener;
    private EditText input;
    private Geocoder geocoder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        geocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setHint(hint);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search();
                    return true;
                }
                return false;
            }
        });
        row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button button = new Button(context);
        button.setText("Search");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        row.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        input = null;
    }

    public void setPlaceFields(@NonNull List<Place.Field> placeFields) {
        this.placeFields = new ArrayList<>(placeFields);
    }

    public void setHint(@Nullable CharSequence hint) {
        this.hint = hint;
        if (input != null) {
            input.setHint(hint);
        }
    }

    public void setOnPlaceSelectedListener(@NonNull PlaceSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * No Places.initialize call is needed before a search in this stub; the real widget throws
     * IllegalStateException when Places has not been initialized.
     */
    private void search() {
        final String query = input.getText().toString().trim();
        if (query.isEmpty()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(@NonNull List<Address> addresses) {
                    report(query, addresses, null);
                }

                @Override
                public void onError(@Nullable String errorMessage) {
                    report(query, null, errorMessage);
                }
            });
        } else {
            final Geocoder lookup = geocoder;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        report(query, lookup.getFromLocationName(query, 1), null);
                    } catch (IOException e) {
                        report(query, null, String.valueOf(e.getMessage()));
                    }
                }
            }).start();
        }
    }

    /** Called on any thread; the listener hears on the main looper. */
    private void report(final String query, final List<Address> addresses, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (errorMessage != null) {
                    listener.onError(new Status(NETWORK_ERROR, errorMessage));
                } else if (addresses == null || addresses.isEmpty() || !addresses.get(0).hasLatitude()
                        || !addresses.get(0).hasLongitude()) {
                    listener.onError(new Status(ERROR, "No place found for \"" + query + "\""));
                } else {
                    Place place = toPlace(query, addresses.get(0));
                    if (input != null) {
                        input.setText(place.getDisplayName() != null ? place.getDisplayName() : query);
                    }
                    listener.onPlaceSelected(place);
                }
            }
        });
    }

    private Place toPlace(String query, Address address) {
        LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
        String name = address.getFeatureName() != null ? address.getFeatureName() : query;
        // The ID is "geocoder:" plus the coordinates, not a Google place ID, so it cannot be
        // looked up again with the Places API the way a real Place ID can.
        return new Place(
                placeFields.contains(Place.Field.ID) ? "geocoder:" + latLng.latitude + "," + latLng.longitude : null,
                placeFields.contains(Place.Field.DISPLAY_NAME) ? name : null,
                placeFields.contains(Place.Field.LOCATION) ? latLng : null);
    }
}
