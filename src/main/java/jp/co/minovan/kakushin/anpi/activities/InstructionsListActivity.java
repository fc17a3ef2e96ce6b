/*
 * Hosts the instructions list fragment and starts its loading once, when a LoadCallbacks fragment
 * attaches after creation. onComplete, onUpdateConfirmed and onAction all find the fragment by id,
 * clear its foregroundHandled flag, dismiss progress, reload the first page and clear
 * reloadRequired on the base activity. onAction skips the dismiss and reload for TO_STORE. Back
 * opens the top screen.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.ProgressDialogFragment;
import app.dialog.UpdateCheckDialogFragment;
import app.ui.LoadCallbacks;
import app.model.NavIcon;

import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.fragments.InstructionsListFragment;

public class InstructionsListActivity extends RequestActivity
    implements ProgressDialogFragment.ProgressCancelListener{
  /**
   * Set in both onCreate and onPostCreate. Only a fragment attached while this flag is true starts
   * loading.
   */
  public boolean postCreated;
  /**
   * Guards startLoading so it runs for the first qualifying fragment only, once per activity
   * instance.
   */
  public boolean fragmentReady;

  @Override
  public void onComplete() {
    super.onComplete();
    // The cast requires the fragment with this id to be an InstructionsListFragment.
    InstructionsListFragment fragment =
            (InstructionsListFragment) getSupportFragmentManager().findFragmentById(R.id.instructions_list_all);
    fragment.foregroundHandled = false;
    AppUtils.dismissProgressDialog(fragment.getActivity());
    fragment.loadFirstPage();
    fragment.getBaseActivity().reloadRequired = false;
  }

  @Override
  public void onUpdateConfirmed() {
    super.onUpdateConfirmed();
    InstructionsListFragment fragment =
            (InstructionsListFragment) getSupportFragmentManager().findFragmentById(R.id.instructions_list_all);
    fragment.foregroundHandled = false;
    AppUtils.dismissProgressDialog(fragment.getActivity());
    fragment.loadFirstPage();
    fragment.getBaseActivity().reloadRequired = false;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_instructions_list);
    setupToolbar(R.string.INS_001_001, NavIcon.BACK, R.menu.menu_empty);

    postCreated = true;
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    postCreated = true;
  }

  @Override
  public void onAttachFragment(Fragment fragment) {
    // A fragment that attaches before postCreated is set, or that does not implement
    // LoadCallbacks, is not started here.
    if (!fragmentReady && postCreated && fragment instanceof LoadCallbacks) {
      ((LoadCallbacks)fragment).startLoading();
      fragmentReady = true;
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  public static Intent createIntent(Context context) {
    Intent intent = new Intent(context, InstructionsListActivity.class);
    // The list becomes the root of a cleared task, which is why goBack starts the top screen
    // instead of simply finishing.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    return intent;
  }

  @Override
  public void goBack() {
    // This activity is not finished here; the top screen's intent decides what happens to the
    // task.
    startActivity(TopActivity.createTopIntent(getApplicationContext()));
  }

  /*
   * Progress dialog callback
   */

  @Override
  public void onCancelled() {}

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onAction(UpdateCheckDialogFragment.UpdateAction action) {
    // Cleared for every action, including TO_STORE.
    requestPending = false;
    // For TO_STORE, only foregroundHandled is reset. The page reload and reloadRequired reset run for the other
    // actions only.
    if (action != UpdateCheckDialogFragment.UpdateAction.TO_STORE) {
      AppUtils.dismissProgressDialog(this);
    }
    InstructionsListFragment fragment =
            (InstructionsListFragment) getSupportFragmentManager().findFragmentById(R.id.instructions_list_all);
    fragment.foregroundHandled = false;

    if (action != UpdateCheckDialogFragment.UpdateAction.TO_STORE) {
      AppUtils.dismissProgressDialog(fragment.getActivity());
      fragment.loadFirstPage();
      fragment.getBaseActivity().reloadRequired = false;
    }
  }
}
