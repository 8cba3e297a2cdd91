package com.beldalio.videoplayerindian;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.h;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.c_2;
import androidx.fragment.app.n;

import c.b.b.a.f1.i0;

import com.google.android.exoplayer2.ui.TrackSelectionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog that lists the selectable renderers, with one TrackSelectionFragment each.
 * confirmListener and dialog are static, so the values from the most recently created instance
 * serve every instance.
 */
public final class TrackSelectionDialog extends c_2 {
    private final SparseArray<TrackSelectionFragment> trackFragments;
    /**
     * Holds the track type of each selectable renderer in renderer order, not the renderer index.
     */
    private final ArrayList<Integer> trackGroupIndices;
    private int titleRes;
    private DialogInterface.OnDismissListener dismissListener;
    private static DialogInterface.OnClickListener confirmListener;
    private static h dialog;

    public TrackSelectionDialog() {
        trackFragments = new SparseArray<>();
        trackGroupIndices = new ArrayList<>();
        h(true);
    }

    /**
     * Builds the dialog from the selector's current mapped track info and parameters. Adaptive
     * selections are allowed and multiple overrides are not.
     */
    public static TrackSelectionDialog newInstance(
            c.b.b.a.h1.d_2 trackSelector, DialogInterface.OnDismissListener onDismissListener) {

        c.b.b.a.h1.f.a_2 mappedTrackInfo = trackSelector.c();
        c.b.b.a.j1.e.a(mappedTrackInfo);
        TrackSelectionDialog dialog = new TrackSelectionDialog();
        c.b.b.a.h1.d_2.d_3 parameters = trackSelector.d();
        dialog.setupTracks(R.string.track_selection_title, mappedTrackInfo, parameters, true, false,
                (d, which) -> {
                    // For every renderer, the selection is rebuilt from the dialog's state.
                    // Renderers without a fragment get false and no override.
                    c.b.b.a.h1.d_2.e builder = parameters.a();
                    for (int i = 0; i < mappedTrackInfo.a(); i++) {
                        builder.a(i);
                        builder.a(i, dialog.isTrackEnabled(i));
                        List<c.b.b.a.h1.d_2.f> overrides = dialog.getOverrides(i);
                        if (!overrides.isEmpty()) {
                            // Only the first override is applied, which fits
                            // allowMultipleOverrides being false.
                            builder.a(i, mappedTrackInfo.c(i), overrides.get(0));
                        }
                    }
                    trackSelector.a(builder);
                    // This goes through the static dialog set in n, so it closes the last dialog
                    // created there.
                    TrackSelectionDialog.dialog.dismiss();
                },
                onDismissListener);
        return dialog;
    }

    /**
     * Only renderers that pass isTrackSelectable get a fragment, keyed by renderer index in
     * trackFragments.
     */
    private void setupTracks(
            int titleId,
            c.b.b.a.h1.f.a_2 mappedTrackInfo,
            c.b.b.a.h1.d_2.d_3 parameters,
            boolean allowAdaptiveSelections,
            boolean allowMultipleOverrides,
            DialogInterface.OnClickListener onClickListener,
            DialogInterface.OnDismissListener onDismissListener) {

        titleRes = titleId;
        confirmListener = onClickListener;
        dismissListener = onDismissListener;
        for (int i = 0; i < mappedTrackInfo.a(); i++) {
            if (isTrackSelectable(mappedTrackInfo, i)) {
                int trackType = mappedTrackInfo.b(i);
                i0 trackGroups = mappedTrackInfo.c(i);
                TrackSelectionFragment fragment = new TrackSelectionFragment();
                fragment.configure(mappedTrackInfo, i, parameters.a(i),
                        parameters.a(i, trackGroups), allowAdaptiveSelections,
                        allowMultipleOverrides);
                trackFragments.put(i, fragment);
                trackGroupIndices.add(trackType);
            }
        }
    }

    public static boolean hasTracks(c.b.b.a.h1.d_2 trackSelector) {
        c.b.b.a.h1.f.a_2 mappedTrackInfo = trackSelector.c();
        return mappedTrackInfo != null && hasAnyTrackSelectable(mappedTrackInfo);
    }

    public static boolean hasAnyTrackSelectable(c.b.b.a.h1.f.a_2 mappedTrackInfo) {
        for (int i = 0; i < mappedTrackInfo.a(); i++) {
            if (isTrackSelectable(mappedTrackInfo, i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View a(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.track_selection_dialog, container, false);
        final Button cancelButton = dialogView.findViewById(R.id.track_selection_dialog_cancel_button);
        final Button okButton = dialogView.findViewById(R.id.track_selection_dialog_ok_button);

        n fragmentTransaction = h().a();
        // Only the fragment stored under renderer index 1 is shown here. Fragments for other
        // indices are built but never added.
        fragmentTransaction.a(R.id.fragment_container, trackFragments.get(1));
        fragmentTransaction.a();

        cancelButton.setOnClickListener(v -> j0());
        okButton.setOnClickListener(v -> {
            // -1 is passed as the "which" value, and the confirm lambda ignores both arguments.
            confirmListener.onClick(null, -1);
            j0();
        });

        return dialogView;
    }

    public boolean isTrackEnabled(int index) {
        TrackSelectionFragment fragment = trackFragments.get(index);
        // Returns the fragment's isDisabled flag as it is, or false when the renderer has no
        // fragment.
        return fragment != null && fragment.isDisabled;
    }

    public List<c.b.b.a.h1.d_2.f> getOverrides(int index) {
        TrackSelectionFragment fragment = trackFragments.get(index);
        return fragment == null ? Collections.emptyList() : fragment.overrides;
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        h dialog = new h(b(),
                R.style.TrackSelectionDialogThemeOverlay);

        dialog.setTitle(titleRes);
        TrackSelectionDialog.dialog = dialog;
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // dismissListener is set only by setupTracks through newInstance, so an instance built by
        // the bare constructor has it null here.
        dismissListener.onDismiss(dialogInterface);
    }

    /**
     * A renderer is selectable only when it has at least one track group and its type is audio.
     */
    private static boolean isTrackSelectable(c.b.b.a.h1.f.a_2 mappedTrackInfo, int index) {
        i0 trackGroups = mappedTrackInfo.c(index);
        if (trackGroups.b == 0) {
            return false;
        }
        int trackType = mappedTrackInfo.b(index);
        return isAudioType(trackType);
    }

    private static boolean isAudioType(int trackType) {
        // Type 1 counts as audio, and every other type is left out of the dialog.
        return trackType == 1;
    }

    public static final class TrackSelectionFragment extends Fragment
            implements TrackSelectionView.c_2 {

        private c.b.b.a.h1.f.a_2 mappedTrackInfo;
        private int rendererIndex;
        private boolean allowAdaptiveSelection;
        private boolean allowMultipleOverrides;

        boolean isDisabled;
        List<c.b.b.a.h1.d_2.f> overrides;

        public TrackSelectionFragment() {
            h(true);
        }

        @Override
        public View a(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
            TrackSelectionView selectionView = rootView.findViewById(R.id.exo_track_selection_view);
            selectionView.setShowDisableOption(true);
            selectionView.setAllowMultipleOverrides(allowMultipleOverrides);
            selectionView.setAllowAdaptiveSelections(allowAdaptiveSelection);
            selectionView.a(mappedTrackInfo, rendererIndex, isDisabled, overrides, this);
            return rootView;
        }

        public void configure(
                c.b.b.a.h1.f.a_2 mappedTrackInfo,
                int rendererIndex,
                boolean isDisabled,
                c.b.b.a.h1.d_2.f override,
                boolean allowAdaptiveSelection,
                boolean allowMultipleOverrides) {

            this.mappedTrackInfo = mappedTrackInfo;
            this.rendererIndex = rendererIndex;
            this.isDisabled = isDisabled;
            // A null override becomes an empty list, so overrides is never null after configure.
            this.overrides = (override == null)
                    ? Collections.emptyList()
                    : Collections.singletonList(override);
            this.allowAdaptiveSelection = allowAdaptiveSelection;
            this.allowMultipleOverrides = allowMultipleOverrides;
        }

        @Override
        public void a(boolean isDisabled, List<c.b.b.a.h1.d_2.f> overrides) {
            // Because confirmListener dismisses the dialog, any change made in the selection view
            // is applied and also closes the dialog at once.
            this.isDisabled = isDisabled;
            this.overrides = overrides;
            // apply the selection right away
            TrackSelectionDialog.confirmListener.onClick(null,-1);
        }
    }

}
