/*
 * Shows a dialog for choosing audio tracks in a player driven by a DefaultTrackSelector.
 * newInstance reads the selector's current mapping. setupTracks then builds one
 * TrackSelectionFragment for each renderer that has audio track groups, keyed by renderer index.
 * onCreateView places the fragment stored for renderer index 1 in the layout. Each fragment keeps
 * its own disabled flag and override list, which the confirm listener reads back through
 * isRendererDisabled and getOverrides to rebuild the selector parameters. setupTracks must run
 * before the dialog is shown, since onCreateDialog and onCreateView read the title, fragments and
 * listeners it stores.
 */
package com.beldalio.videoplayerindian;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;

import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog that lists the selectable renderers, with one TrackSelectionFragment each.
 */
public final class TrackSelectionDialog extends DialogFragment {
    /**
     * Keyed by renderer index, so a lookup for a renderer skipped as not selectable returns null.
     */
    private final SparseArray<TrackSelectionFragment> trackFragments;
    /**
     * Renderer types, in the same order as the fragments were added.
     */
    private final ArrayList<Integer> trackTypes;
    private int titleRes;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Called both on OK and on every track change inside a fragment; set once by setupTracks.
     */
    private DialogInterface.OnClickListener confirmListener;
    /**
     * The window built in onCreateDialog, kept so the confirm listener built in newInstance can
     * close it.
     */
    private AppCompatDialog dialog;

    public TrackSelectionDialog() {
        trackFragments = new SparseArray<>();
        trackTypes = new ArrayList<>();
        // Retaining the instance keeps the fragments and listeners across configuration changes;
        // they live only in fields and are never written to the saved state bundle.
        setRetainInstance(true);
    }

    public static TrackSelectionDialog newInstance(
            DefaultTrackSelector trackSelector, DialogInterface.OnDismissListener onDismissListener) {

        MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Needs a current mapping, and the assertion fails if the selector has none, so callers
        // can check hasTracks first.
        Assertions.checkNotNull(mappedTrackInfo);
        TrackSelectionDialog dialog = new TrackSelectionDialog();
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        dialog.setupTracks(R.string.track_selection_title, mappedTrackInfo, parameters, true, false,
                (d, which) -> {
                    // Starts from the parameters read when the dialog was made and rewrites every
                    // renderer: it clears the overrides, takes the disabled flag from the dialog
                    // and applies only the first override. Renderers without a fragment report not
                    // disabled and an empty list. So a video renderer at index 0 ends up enabled
                    // with no override, while audio renderer 1 gets the user's choice.
                    DefaultTrackSelector.ParametersBuilder builder = parameters.buildUpon();
                    for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                        builder.clearSelectionOverrides(i);
                        builder.setRendererDisabled(i, dialog.isRendererDisabled(i));
                        List<DefaultTrackSelector.SelectionOverride> overrides = dialog.getOverrides(i);
                        if (!overrides.isEmpty()) {
                            builder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), overrides.get(0));
                        }
                    }
                    trackSelector.setParameters(builder);
                    // Closes the window that onCreateDialog made for this instance.
                    dialog.dialog.dismiss();
                },
                onDismissListener);
        return dialog;
    }

    /**
     * The two allow flags pass straight to each fragment; newInstance allows adaptive selection
     * but only one override per renderer.
     */
    private void setupTracks(
            int titleId,
            MappedTrackInfo mappedTrackInfo,
            DefaultTrackSelector.Parameters parameters,
            boolean allowAdaptiveSelections,
            boolean allowMultipleOverrides,
            DialogInterface.OnClickListener onClickListener,
            DialogInterface.OnDismissListener onDismissListener) {

        titleRes = titleId;
        confirmListener = onClickListener;
        dismissListener = onDismissListener;
        // Only renderers that pass isTrackSelectable get a fragment, each seeded with the current
        // disabled flag and the override for its own track groups.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (isTrackSelectable(mappedTrackInfo, i)) {
                int trackType = mappedTrackInfo.getRendererType(i);
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
                TrackSelectionFragment fragment = new TrackSelectionFragment();
                fragment.configure(mappedTrackInfo, i, parameters.getRendererDisabled(i),
                        parameters.getSelectionOverride(i, trackGroups), allowAdaptiveSelections,
                        allowMultipleOverrides);
                trackFragments.put(i, fragment);
                trackTypes.add(trackType);
            }
        }
    }

    /**
     * Null-safe check to run before newInstance, which requires a mapping.
     */
    public static boolean hasTracks(DefaultTrackSelector trackSelector) {
        MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        return mappedTrackInfo != null && hasAnyTrackSelectable(mappedTrackInfo);
    }

    /**
     * Stops at the first renderer with non-empty audio track groups; a mapping with zero renderers
     * gives false.
     */
    public static boolean hasAnyTrackSelectable(MappedTrackInfo mappedTrackInfo) {
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (isTrackSelectable(mappedTrackInfo, i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.track_selection_dialog, container, false);
        final Button cancelButton = dialogView.findViewById(R.id.track_selection_dialog_cancel_button);
        final Button okButton = dialogView.findViewById(R.id.track_selection_dialog_ok_button);

        // Added as a child so that TrackSelectionFragment.getParentFragment returns this dialog;
        // only the entry stored under renderer index 1 goes into the container.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, trackFragments.get(1));
        fragmentTransaction.commit();

        cancelButton.setOnClickListener(v -> dismiss());
        // Passes a null dialog argument, which the listener from newInstance ignores, and that
        // listener has already closed the window before dismiss runs.
        okButton.setOnClickListener(v -> {
            confirmListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            dismiss();
        });

        return dialogView;
    }

    /**
     * Renderers without a fragment count as enabled.
     */
    public boolean isRendererDisabled(int index) {
        TrackSelectionFragment fragment = trackFragments.get(index);
        return fragment != null && fragment.isDisabled;
    }

    /**
     * Returns the fragment's live list, never null; a renderer without a fragment gives an empty
     * list.
     */
    public List<DefaultTrackSelector.SelectionOverride> getOverrides(int index) {
        TrackSelectionFragment fragment = trackFragments.get(index);
        return fragment == null ? Collections.emptyList() : fragment.overrides;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(getActivity(),
                R.style.TrackSelectionDialogThemeOverlay);

        // The title is set on the window here because onCreateView only fills the content.
        dialog.setTitle(titleRes);
        this.dialog = dialog;
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Forwards every dismissal, including cancel, to the listener passed to newInstance.
        dismissListener.onDismiss(dialogInterface);
    }

    private static boolean isTrackSelectable(MappedTrackInfo mappedTrackInfo, int index) {
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(index);
        // A renderer qualifies only with at least one track group and the audio type, so video and
        // text renderers never get a fragment.
        if (trackGroups.length == 0) {
            return false;
        }
        int trackType = mappedTrackInfo.getRendererType(index);
        return isAudioType(trackType);
    }

    private static boolean isAudioType(int trackType) {
        return trackType == C.TRACK_TYPE_AUDIO;
    }

    /**
     * Holds one renderer's choice. configure must run before the view is created, because
     * onCreateView passes these fields to TrackSelectionView.init, and the view then reports
     * changes through onTrackSelectionChanged.
     */
    public static final class TrackSelectionFragment extends Fragment
            implements TrackSelectionView.TrackSelectionListener {

        private MappedTrackInfo mappedTrackInfo;
        private int rendererIndex;
        private boolean allowAdaptiveSelection;
        private boolean allowMultipleOverrides;

        /**
         * Read by the parent dialog through isRendererDisabled and getOverrides.
         */
        boolean isDisabled;
        List<DefaultTrackSelector.SelectionOverride> overrides;

        public TrackSelectionFragment() {
            setRetainInstance(true);
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
            TrackSelectionView selectionView = rootView.findViewById(R.id.exo_track_selection_view);
            // Shows the option to switch the renderer off, which is what sets isDisabled to true.
            selectionView.setShowDisableOption(true);
            selectionView.setAllowMultipleOverrides(allowMultipleOverrides);
            selectionView.setAllowAdaptiveSelections(allowAdaptiveSelection);
            selectionView.init(mappedTrackInfo, rendererIndex, isDisabled, overrides, null, this);
            return rootView;
        }

        public void configure(
                MappedTrackInfo mappedTrackInfo,
                int rendererIndex,
                boolean isDisabled,
                DefaultTrackSelector.SelectionOverride override,
                boolean allowAdaptiveSelection,
                boolean allowMultipleOverrides) {

            this.mappedTrackInfo = mappedTrackInfo;
            this.rendererIndex = rendererIndex;
            this.isDisabled = isDisabled;
            // Wraps the single current override, or none, as a list, since both
            // TrackSelectionView.init and the parent read a list.
            this.overrides = (override == null)
                    ? Collections.emptyList()
                    : Collections.singletonList(override);
            this.allowAdaptiveSelection = allowAdaptiveSelection;
            this.allowMultipleOverrides = allowMultipleOverrides;
        }

        @Override
        public void onTrackSelectionChanged(boolean isDisabled, List<DefaultTrackSelector.SelectionOverride> overrides) {
            this.isDisabled = isDisabled;
            this.overrides = overrides;
            // apply the selection right away
            ((TrackSelectionDialog) getParentFragment()).confirmListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
        }
    }

}
