/*
 * Relays a push response to a PushDialogFragment. onCreate reads the push response from extra "a"
 * and shows the dialog with it as an argument only when savedInstanceState is null. A result with
 * request code 1 and RESULT_OK carries a redirect intent under "b", which starts in a cleared task
 * if an activity resolves it, and then this activity finishes. Back is suppressed, and finishing
 * plays no transition.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.dialog.PushDialogFragment;

import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;

/** 各種イベント用ダイアログへの、ライフサイクルを考慮した中継 */
public class PushDialogActivity extends RequestActivity {
  public PushResponse pushResponse;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        // The "b" extra must be set on a successful result; it is used without a null check.
        Intent redirect = data.getParcelableExtra("b");

        redirect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // If nothing resolves the redirect, only finish runs.
        if (redirect.resolveActivity(getPackageManager()) != null) {
          startActivity(redirect);
        }
        finish();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pushResponse = (PushResponse) getIntent().getSerializableExtra("a");
    // When the activity is recreated with saved state, no new dialog is created here.
    if (savedInstanceState == null) {
      final PushDialogFragment pushDialog = new PushDialogFragment();
      Bundle args = new Bundle();
      args.putSerializable("a", pushResponse);
      pushDialog.setArguments(args);
      pushDialog.showSafely(PushDialogActivity.this);
    }
  }

  public static Intent createIntent(
      Context context, PushResponse pushResponse) {
    Intent intent = new Intent(context, PushDialogActivity.class);
    intent.putExtra("a", pushResponse);
    return intent;
  }

  @Override
  public void finish() {
    super.finish();
    // Zero animation resources turn off the exit transition.
    overridePendingTransition(0, 0);
  }

  @Override
  /* suppress back */
  public void onBackPressed() {}
}
