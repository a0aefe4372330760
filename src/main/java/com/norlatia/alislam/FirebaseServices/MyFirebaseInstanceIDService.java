package com.norlatia.alislam.FirebaseServices;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.norlatia.alislam.R;
import com.norlatia.alislam.interfaces.IResultInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs when Firebase issues a new registration token, and sends that token to the server.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";
    private IResultInterface iResultInterface;
    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Displaying token on logcat
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        // Retrofit requires the base URL to end in "/", so the trailing slash after
        // "NorlaTiaServices" must stay.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getApplicationContext().getResources().getString(R.string.domain_base_url)+"NorlaTiaServices/")
                .addConverterFactory( GsonConverterFactory.create() )
                .build();
         // Must be assigned before sendRegistrationToServer runs, because that method calls
         // through this field.
         iResultInterface = retrofit.create(IResultInterface.class);
        //Calling method to send token to server.
        sendRegistrationToServer(refreshedToken);
    }
    /**
     * Sends the domain credentials from resources, this package name and the token. The call is
     * asynchronous, and the reply body is only logged.
     */
    private void sendRegistrationToServer(String refreshedToken) {
        Call<String> getResponseofRegUser = iResultInterface.addUserForRegistration(getApplicationContext().getResources().getString(R.string.domain_username),
                getApplicationContext().getResources().getString( R.string.domain_password ),getPackageName(),refreshedToken);
        getResponseofRegUser.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                    // A non-success answer has no body; Log.d throws on a null message.
                    Log.d( TAG, "" + response.body() );

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
