/*
 * Wraps three form POSTs to the web login server, whose URLs come from ServerUrlManager. Each
 * public method builds a form body and a parser. request then sends the body with one shared
 * OkHttpClient and parses the reply on OkHttp's callback thread. answer posts the outcome to the
 * main looper. Transport, body-read and JSON failures become an OnGameException carrying the URL,
 * while a parsed reply that reports failure carries the server's error message.
 */
package com.pridalio.android.gamebase.auth.ongame;

import android.os.Handler;
import android.os.Looper;

import com.pridalio.android.gamebase.auth.ongame.env.ServerUrlManager;
import com.pridalio.android.gamebase.base.log.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * The web login server's API. Each call is a form POST sent off the main thread; its listener is
 * answered on the main thread, with onSuccess only when the parsed result reports success.
 */
public class OnGameApi {
    private static final String TAG = OnGameApi.class.getSimpleName();

    /**
     * One client serves all calls, so they share its connection pool and dispatcher threads.
     */
    private static final OkHttpClient sHttpClient = new OkHttpClient();
    /**
     * Bound to the main looper, so posted answers run on the main thread whatever thread the reply
     * came in on.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void requestVerifyFacebookAccessToken(String fbAccessToken, OnRequestVerifyFacebookAccessTokenListener listener) {
        FormBody body = new FormBody.Builder()
                .add("access_token", fbAccessToken)
                .build();
        request(ServerUrlManager.getInstance().getVerifyFacebookAccessTokenUrl(), body, listener, new ResultParser<VerifyFacebookAccessTokenResult>() {
            @Override
            public VerifyFacebookAccessTokenResult parse(String json) throws JSONException {
                return new VerifyFacebookAccessTokenResult(json);
            }
        });
    }

    public static void requestGetUserInfoAuth(String tokenId, OnRequestUserInfoListener listener) {
        FormBody body = new FormBody.Builder()
                .add(OnGameWebLoginConstants.TOKEN_ID_KEY, tokenId)
                .build();
        request(ServerUrlManager.getInstance().getUserInfoUrl(), body, listener, new ResultParser<GetUserInfoAuthResult>() {
            @Override
            public GetUserInfoAuthResult parse(String json) throws JSONException {
                return new GetUserInfoAuthResult(json);
            }
        });
    }

    public static void requestLogout(String clientId, String tokenId, OnRequestLogoutListener listener) {
        FormBody body = new FormBody.Builder()
                .add(OnGameWebLoginConstants.CLIENT_ID_KEY, clientId)
                .add(OnGameWebLoginConstants.TOKEN_ID_KEY, tokenId)
                .build();
        request(ServerUrlManager.getInstance().getLogoutUrl(), body, listener, new ResultParser<LogoutResult>() {
            @Override
            public LogoutResult parse(String json) throws JSONException {
                return new LogoutResult(json);
            }
        });
    }

    /**
     * The listener and the parser must agree on T; the three typed listener interfaces fix T for
     * callers.
     */
    private static <T extends OnGameApiResult> void request(final String url, FormBody body,
                                                           final OnRequestListener<T> listener,
                                                           final ResultParser<T> parser) {
        Logger.d(TAG, "request(" + url + ")");
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue returns at once; OkHttp runs the call on its own threads and then calls either
        // onResponse or onFailure.
        sHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads the whole body into memory. The HTTP status code is not
                    // looked at, so any reply goes to the parser.
                    T result = parser.parse(response.body().string());
                    if (result.isSuccess()) {
                        answer(listener, result, null);
                    } else {
                        // A reply that parses but reports failure goes to onError with the
                        // server's message, not the URL.
                        answer(listener, null, new OnGameException(result.getErrorMessage()));
                    }
                } catch (IOException | JSONException e) {
                    answer(listener, null, new OnGameException(url, e));
                } finally {
                    // Closing in finally frees the connection whether parsing succeeded or threw.
                    response.close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures, such as no network or a timeout, reach the listener the same
                // way as unreadable replies.
                answer(listener, null, new OnGameException(url, e));
            }
        });
    }

    private static <T> void answer(final OnRequestListener<T> listener, final T result, final OnGameException error) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null error is the success signal, so onSuccess receives whatever result was
                // passed with it.
                if (error == null) {
                    listener.onSuccess(result);
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    private interface ResultParser<T> {
        T parse(String json) throws JSONException;
    }

    interface OnRequestListener<T> {
        void onSuccess(T result);
        void onError(OnGameException exception);
    }

    public interface OnRequestVerifyFacebookAccessTokenListener extends OnRequestListener<VerifyFacebookAccessTokenResult> {
    }

    public interface OnRequestUserInfoListener extends OnRequestListener<GetUserInfoAuthResult> {
    }

    public interface OnRequestLogoutListener extends OnRequestListener<LogoutResult> {
    }
}
