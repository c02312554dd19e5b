/*
 * Reads the user name and password, checks that neither is empty and runs one UserLoginTask at a
 * time. The task reports back through onServicePostExecute, which clears the running task and
 * opens MainActivity on success or shows the error.
 */
package com.ixsavio.timedata.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.devspark.appmsg.AppMsg;
import com.ixsavio.timedata.R;
import com.ixsavio.timedata.tasks.ITaskClient;
import com.ixsavio.timedata.tasks.UserLoginTask;

/**
 * Logs the user in with UserLoginTask; on success the form list opens, otherwise the screen stays.
 */
public class LoginActivity extends AppCompatActivity implements ITaskClient {
    protected EditText mUsername;
    protected EditText mPassword;
    protected UserLoginTask mLoginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mUsername = (EditText) findViewById(R.id.username);
        mPassword = (EditText) findViewById(R.id.password);
        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }

    /**
     * An empty field is marked and nothing is sent.
     */
    protected void attemptLogin() {
        // A task still running blocks a second one; the field is cleared only in
        // onServicePostExecute, whether the task was cancelled or not.
        if (mLoginTask != null) {
            return;
        }
        // Only the user name is trimmed; spaces in the password are kept as typed.
        String username = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString();
        mUsername.setError(null);
        mPassword.setError(null);

        EditText emptyField = null;
        if (TextUtils.isEmpty(password)) {
            mPassword.setError(getString(R.string.error_field_required));
            emptyField = mPassword;
        }
        // Checked after the password so that, when both are empty, the focus ends on the user name
        // field.
        if (TextUtils.isEmpty(username)) {
            mUsername.setError(getString(R.string.error_field_required));
            emptyField = mUsername;
        }
        if (emptyField != null) {
            emptyField.requestFocus();
            return;
        }

        mLoginTask = new UserLoginTask(this, username, password);
        mLoginTask.execute();
    }

    @Override
    public void onServicePostExecute(Boolean isSuccess, Boolean isCancelled, String taskName, String message, Object resultObject) {
        // Cleared before any branch, so a failed or cancelled attempt lets the button start a new
        // one.
        mLoginTask = null;
        if (isCancelled) {
            return;
        }
        if (isSuccess) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            // An empty message from the task falls back to the generic login failure text.
            AppMsg.makeText(this, TextUtils.isEmpty(message) ? getString(R.string.error_login_failed) : message, AppMsg.STYLE_ALERT).show();
        }
    }
}
