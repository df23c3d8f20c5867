/*
 * Stores the user ID from an Amazon user ID response on the shared PurchaseObserver, where
 * PurchaseTask later reads it. The work runs in doInBackground, which returns whether the ID was
 * stored, and onPostExecute receives that flag.
 */
package com.alnolia.hearts;

import android.os.AsyncTask;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.GetUserIdResponse.GetUserIdRequestStatus;
import com.alnolia.util.GameLog;

/**
 * Task to store the Amazon user ID
 */

class UserIdFetchTask extends AsyncTask<GetUserIdResponse, Void, Boolean> {

    final PurchaseObserver observer;

    UserIdFetchTask(PurchaseObserver observer) {
        this.observer = observer;
    }
    
    @Override
    protected Boolean doInBackground(GetUserIdResponse... params) {
        return fetchUserId(params);
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        handleUserIdResult(isSuccess);
    }

    /**
     * @param params response from Amazon.
     * @return true, if user ID is successfully fetched.
     */
    protected Boolean fetchUserId(final GetUserIdResponse... params) {

        // Only the first response is read.
        final GetUserIdResponse getUserIdResponse = params[0];
        final GetUserIdRequestStatus status = getUserIdResponse.getUserIdRequestStatus();

        // Any other status leaves observer.userId unchanged and is logged instead.
        if (status == GetUserIdRequestStatus.SUCCESSFUL) {            
            final String userId = getUserIdResponse.getUserId();
            observer.userId = userId;
            return true; 
        } else {
            GameLog.logError(PurchaseObserver.TAG, "onGetUserIdResponse: Unable to get user ID.");
        }
        return false;
    }

    protected void handleUserIdResult(Boolean isSuccess) {

        super.onPostExecute(isSuccess);

        // Nothing further happens on success; the flag has no other effect.
        if (isSuccess) {
        }
    }
}
