/*
 * Lets a user pick a player's height with two spinners, either feet and inches or metres and
 * centimetres, and reports the height in millimetres. The unit flag is the checkbox's selected
 * state, not its checked state. onUnitSystemChanged flips that flag and rebuilds both spinners
 * from lastSelectionMillimeters. onItemSelected converts spinner positions back into
 * lastSelectionMillimeters, gated by spinnerHeightGuard, which a touch release reopens. OK hands
 * the stored value to the Delegate, and Cancel just notifies it.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

public class PlayerHeightPresenter extends Presenter implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

    /**
     * Exactly 12 inches of 25.4 mm.
     */
    private static final float MILIMETERS_PER_FOOT = 304.8f;

    /**
     * The feet spinner offers MIN_FEET through MAX_FEET - 1, so position 0 is 3 ft and position 5
     * is 8 ft.
     */
    private static final int MIN_FEET = 3;
    private static final int MAX_FEET = 9;

    @UiField
    private ImageView imgPlayer;

    @UiField
    private TextView txtPlayerHeight;

    @UiField
    private TextView txtHint;

    @UiField
    private Spinner spnFeetMeters;

    @UiField
    private Spinner spnInchesCm;

    @UiField
    private CheckBox chkMetric;

    @UiField
    private Button btnOk;

    @UiField
    private Button btnCancel;

    private ArrayAdapter<String> inchesArrayAdapter;

    private ArrayAdapter<String> feetArrayAdapter;

    private ArrayAdapter<String> metersArrayAdapter;

    private ArrayAdapter<String> cmArrayAdapter;

    private final Player player;

    private final Delegate delegate;

    /**
     * Lets only the first selection callback after construction, or after a touch release, update
     * the height.
     */
    private boolean spinnerHeightGuard = false;

    /**
     * The height is kept in millimetres whatever unit is shown; zero means no height and leaves
     * the spinner positions untouched.
     */
    private int lastSelectionMillimeters;

    public PlayerHeightPresenter(Context context, Player player, Delegate delegate) {
        super(context, R.layout.presenter_player_height);

        this.player = player;
        this.delegate = delegate;
        this.lastSelectionMillimeters = player.getHeight();

        chkMetric.setChecked(player.isPreferMetric());
        // Stored inverted because onUnitSystemChanged flips it right away, which leaves selected
        // equal to the metric preference: preferring metric sets false, the flip makes it true,
        // and the metric spinners are built.
        chkMetric.setSelected(!player.isPreferMetric());
        onUnitSystemChanged();

        chkMetric.setOnClickListener(this);
        spnFeetMeters.setOnItemSelectedListener(this);
        spnInchesCm.setOnItemSelectedListener(this);
        spnFeetMeters.setOnTouchListener(this);
        spnInchesCm.setOnTouchListener(this);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        loadPlayerPhoto();
        setupText();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            spinnerHeightGuard = false;
        }
        // Returning false leaves the spinner to handle the touch itself.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == chkMetric) {
            onUnitSystemChanged();
        } else if (view == btnOk) {
            // Passes the last converted value, which is still the player's original height if no
            // spinner change was accepted.
            delegate.onOkClicked(lastSelectionMillimeters);
        } else if (view == btnCancel) {
            delegate.onCancelClicked();
        }
    }

    private void setupSpinnersImperial() {
        final int inchesToDisplay = getLastSelectionInInches();

        inchesArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, getInches());
        feetArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, getFeet());
        spnFeetMeters.setAdapter(feetArrayAdapter);
        spnInchesCm.setAdapter(inchesArrayAdapter);

        if(lastSelectionMillimeters != 0) {
            // MAX_FEET * 12 - 2 is 106, so 107 inches or more pins the spinners to 8 ft 11 in, the
            // largest pair available.
            if(inchesToDisplay > (MAX_FEET * 12 - 2)) {
                // Setup spinners to the largest supported height
                spnFeetMeters.setSelection(MAX_FEET - MIN_FEET - 1);
                spnInchesCm.setSelection(11);
            } else {
                // Example: 1830 mm rounds to 72 inches, which gives feet position 72 / 12 - 3 = 3
                // (6 ft) and inches position 0.
                spnFeetMeters.setSelection((inchesToDisplay / 12) - MIN_FEET);
                spnInchesCm.setSelection(inchesToDisplay % 12);
            }
        }
    }

    private void setupSpinnersMetric() {
        final int centimetersToDisplay = getLastSelectionCentimeters();

        metersArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, getMeters());
        cmArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, getCentimeters());
        spnFeetMeters.setAdapter(metersArrayAdapter);
        spnInchesCm.setAdapter(cmArrayAdapter);

        if(lastSelectionMillimeters != 0) {
            // Anything up to 100 cm shows 1 m 0 cm, the smallest pair the metre spinner offers.
            if(centimetersToDisplay <= 100) {
                // Setup spinners to the default minimum height
                spnFeetMeters.setSelection(0);
                spnInchesCm.setSelection(0);
            } else {
                // Example: 1835 mm rounds to 184 cm, which gives metre position 0 (1 m) and
                // centimetre position 84.
                spnFeetMeters.setSelection((centimetersToDisplay / 100) - 1);
                spnInchesCm.setSelection(centimetersToDisplay % 100);
            }
        }
    }

    private String[] getInches() {
        final String[] inches = new String[12];

        for (int i = 0; i < 12; ++i) {
            inches[i] = getString(R.string.presenterPlayerHeight_numberInches, i);
        }
        return inches;
    }

    private String[] getFeet() {
        final String[] feet = new String[MAX_FEET - MIN_FEET];

        for (int i = 0; i < MAX_FEET - MIN_FEET; ++i) {
            feet[i] = getString(R.string.presenterPlayerHeight_numberFeet, i + MIN_FEET);
        }
        return feet;
    }

    private String[] getMeters() {
        final String[] meters = new String[2];

        for (int i = 0; i < 2; ++i) {
            meters[i] = getString(R.string.presenterPlayerHeight_numberSpaceM, i + 1);
        }
        return meters;
    }

    private String[] getCentimeters() {
        final String[] centimeters = new String[100];

        for (int i = 0; i < 100; ++i) {
            centimeters[i] = getString(R.string.presenterPlayerHeight_numberSpaceCm, i);
        }
        return centimeters;
    }

    private void onUnitSystemChanged() {
        // Each call switches systems; the adapters are rebuilt and the stored millimetre height is
        // redisplayed in the new units.
        chkMetric.setSelected(!chkMetric.isSelected());
        if (chkMetric.isSelected()) {
            setupSpinnersMetric();
        } else {
            setupSpinnersImperial();
        }
    }

    private int getLastSelectionInInches() {
        // At 25.4 mm per inch, Math.round gives the nearest whole inch.
        return Math.round(lastSelectionMillimeters / 25.4f);
    }

    private int getLastSelectionCentimeters() {
        return Math.round(lastSelectionMillimeters / 10.0f);
    }

    public boolean isMetric() {
        return chkMetric.isSelected();
    }

    public int getHeightMillimeters() {
        return lastSelectionMillimeters;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(!spinnerHeightGuard) {
            // Set before converting, so later callbacks are ignored until the next touch-up.
            spinnerHeightGuard = true;
            if (chkMetric.isSelected()) {
                int meters = spnFeetMeters.getSelectedItemPosition() + 1;
                int centimeters = spnInchesCm.getSelectedItemPosition();
                // Example: 1 m and 84 cm give 1000 + 840 = 1840 mm.
                lastSelectionMillimeters = meters * 1000 + centimeters * 10;

            } else {
                // Calculate inches and round to millimeters
                int inches = spnInchesCm.getSelectedItemPosition();
                int feet = spnFeetMeters.getSelectedItemPosition() + MIN_FEET;

                // Feet and inches are rounded separately: 5 ft 11 in gives round(1524.0) +
                // round(279.4) = 1524 + 279 = 1803 mm.
                lastSelectionMillimeters = Math.round(feet * MILIMETERS_PER_FOOT) + Math.round(inches * MILIMETERS_PER_FOOT / 12);

            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void loadPlayerPhoto() {
        // Only starts a download when the player has a picture set.
        if (!StringUtils.isEmpty(player.getPicture())) {
            AsyncImageLoader.load(player.getPicture(), imgPlayer);
        }
    }

    private void setupText() {
        txtPlayerHeight.setText(getString(R.string.presenterPlayerHeight_playerHeight, player.getNameShort()));
        if (player.isGuestPlayer()) {
            txtHint.setText(getString(R.string.presenterPlayerHeight_guestHint));
        } else {
            txtHint.setText(getString(R.string.presenterPlayerHeight_playerHint));
        }
    }

    /**
     * Receives either the chosen height in millimetres or a cancel.
     */
    public interface Delegate {
        void onOkClicked(int lastSelectionMillimeters);

        void onCancelClicked();
    }
}
