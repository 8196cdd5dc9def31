/*
 * Hosts the account creation form and returns RESULT_OK to its caller once an account is created,
 * or RESULT_CANCELED when the page asks to exit. On sign-up it builds a Player from the form
 * fields and an empty UserAccountAddress. It submits them with the email and password through
 * UserAccountFacade.create and handles the LoginResponse in the callback. On success, the form's
 * picture, if there is one, is uploaded for the new account's first player before the activity
 * finishes.
 */
package com.dradelio.ist.activities;

import android.os.Bundle;

import com.dradelio.ist.R;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.UserAccountAddress;
import com.dradelio.ist.model.response.LoginResponse;
import com.dradelio.ist.presenters.createacount.CreateAccountPagePresenter;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.ist.serverfacade.UserAccountFacade;
import com.dradelio.libdroid.activity.ActionBarNavigationActivity;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.tools.StringUtils;

/** Create account activity */
public class CreateAccountActivity extends ActionBarNavigationActivity implements CreateAccountPagePresenter.Delegate {

    private CreateAccountPagePresenter createAccountPage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_container);

        attachController(new AnalyticController(this));

        // This activity is the page's delegate and receives its onSignUp and exit calls.
        createAccountPage = addPage(new CreateAccountPagePresenter(this, this));
    }


    /**
     * Back is allowed at every index, including the first page.
     */
    @Override protected boolean canGoBackAtIndex(int index) {
        return true;
    }


    private void onCreateAccountSuccess(Player player) {
        // Upload the snapshot if we have one
        if (createAccountPage.getPlayerPicture() != null) {
            PlayerFacade.updatePicture(player, createAccountPage.getPlayerPicture());
        }

        setResult(RESULT_OK);
        finish();
    }


    @Override
    public void exit() {
        setResult(RESULT_CANCELED);
        finish();
    }


    @Override
    public void onSignUp() {
        // Only the name, height and metric preference come from the form; the address is sent
        // empty, and create's third argument is null.
        final Player player = new Player();
        final UserAccountAddress address = new UserAccountAddress();
        player.setName(createAccountPage.getName());
        player.setHeight(createAccountPage.getHeight());
        player.setPreferMetric(createAccountPage.isMetric());

        UserAccountFacade.create(
                createAccountPage.getEmail(), createAccountPage.getPassword(), null,
                player, address, new OperationCallback<LoginResponse>(this) {
                    @Override
                    protected void onResponse(LoginResponse response) {
                        // Failure order: a non-empty server message is shown as it is, otherwise a
                        // generic unknown-error string; in both error cases the activity stays
                        // open.
                        if (response.isOk()) {
                            // Takes the first player of the returned account, so the response must
                            // contain at least one.
                            onCreateAccountSuccess(response.getData().getUserAccount().getPlayers().get(0));
                        }
                        else
                        if (!StringUtils.isEmpty(response.getError())) {
                            PagePresenter.showError(CreateAccountActivity.this, response.getError());
                        }
                        else {
                            PagePresenter.showError(CreateAccountActivity.this, R.string.activityCreateAccount_errorUnknown);
                        }
                    }
                }
        );
    }

}
