/*
 * Wraps a single MqttAndroidClient in RxJava 2 types so that connecting, publishing, subscribing
 * and unsubscribing can be chained. The instance is a lazily created singleton that holds the
 * shared connect options and the last connect token, and setOptions must run before any call that
 * falls back on those options. connect installs a callback and starts the connection when its
 * Maybe is subscribed. publish, subscribeTopic, subscribeTopic3 and unSubscribe check isConnected
 * when they are called and, if the client is down, put a connect step ahead of their own work.
 * connectAndSubscribe ties these together and posts every received payload on the EventBus.
 */
package com.orange.lock.mqtt;

import android.content.Context;
import android.util.Log;

import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.util.RxUtil;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

public class MqttManager {
    /**
     * The constructor is private and only getRxMqtt calls it, so this always holds the one
     * instance in use.
     */
    private static MqttManager rxMqtt;
    /**
     * Last client made by client(); it is kept when creation throws, so getMqttClient then returns
     * the earlier client or null.
     */
    protected MqttAndroidClient mMqttClient;
    /**
     * Built by setOptions and changed in place by reconnectOptions(), so after any
     * reconnect(client) call, every later connect that uses these options asks for automatic
     * reconnect and a persistent session.
     */
    private MqttConnectOptions mConnectOptions;
    private MqttMessageListener mMqttMessageListener;
    /**
     * Token of the latest connect attempt, shared by all connect calls; connectComplete emits
     * whatever it holds at that moment.
     */
    private IMqttToken mToken;

    private MqttManager() {
    }

    /**
     * synchronized so that two threads asking at once still get one instance.
     */
    public static synchronized MqttManager getRxMqtt() {
        if (rxMqtt == null) {
            rxMqtt = new MqttManager();
        }
        return rxMqtt;
    }


    /**
     * Stores the new client in mMqttClient as well as returning it; if the constructor throws, the
     * error is only logged and the previously stored client, possibly null, is returned.
     */
    @NonNull
    public MqttAndroidClient client(@NonNull Context context, @NonNull String serverURI, @NonNull String clientId) {
        try {

            mMqttClient = new MqttAndroidClient(context, serverURI, clientId);
        } catch (Exception e) {
            Log.e("mqttManager", e.toString());
        }
        return mMqttClient;
    }

    /**
     * Uses the options from setOptions and sets no disconnected buffer.
     */
    @CheckReturnValue
    @NonNull
    public Maybe<IMqttToken> connect(
            @NonNull final MqttAndroidClient client
    ) {
        return connect(client, mConnectOptions, null);
    }

    /**
     * Same as the four-argument connect with the stored options, applying the given buffer options
     * once the connection succeeds.
     */
    @CheckReturnValue
    @NonNull
    public Maybe<IMqttToken> connect(
            @NonNull final MqttAndroidClient client,
            @NonNull final DisconnectedBufferOptions disconnectedBufferOptions
    ) {
        return connect(client, mConnectOptions, disconnectedBufferOptions);
    }

    @CheckReturnValue
    @NonNull
    public Maybe<IMqttToken> connect(
            @NonNull final MqttAndroidClient client,
            @NonNull final MqttConnectOptions connectOptions
    ) {
        return connect(client, connectOptions, null);
    }

    /**
     * The connect starts when the Maybe is subscribed, after the callback that emits the token
     * has been installed.
     */
    public Maybe<IMqttToken> connect(
            @NonNull final MqttAndroidClient client,
            @NonNull final MqttConnectOptions connectOptions,
            @Nullable final DisconnectedBufferOptions disconnectedBufferOptions
    ) {
        // Success is signalled by connectComplete rather than by the action listener, and only for
        // a first connection (reconnect false), so automatic reconnects emit nothing; onSuccess
        // only applies buffer options. A failure goes through MqttExceptionHandle.onFail and then
        // errors the Maybe.
        return Maybe.create(new MaybeOnSubscribe<IMqttToken>() {
            @Override
            public void subscribe(@NonNull final MaybeEmitter<IMqttToken> emitter) {
                try {
                    // setCallback replaces any callback the client already had, so each connect
                    // call replaces the one installed by the call before.
                    client.setCallback(new MqttCallbackExtended() {
                        @Override
                        public void connectComplete(boolean reconnect, String serverUri) {
                            if (!reconnect && !emitter.isDisposed()) {
                                emitter.onSuccess(mToken);
                            }
                        }

                        @Override
                        public void connectionLost(@Nullable Throwable throwable) {
                            Log.e("mqttManager", String.valueOf(throwable));
                        }

                        @Override
                        public void messageArrived(String topic, MqttMessage message) {
                            // Messages reaching this callback are only logged, not emitted;
                            // subscribeTopic and subscribeTopic3 deliver theirs through
                            // per-subscription listeners.
                            Log.e("howard", "getPayload " + message.getPayload());
                        }

                        @Override
                        public void deliveryComplete(IMqttDeliveryToken token) {

                        }
                    });
                } catch (Exception e) {
                    Log.e("mqttManager", e.toString());
                }

                try {

                    mToken = new SimpleMqttToken();

                    // The returned token overwrites the placeholder so that connectComplete, which
                    // fires asynchronously, emits the real token.
                    mToken = client.connect(connectOptions, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(@NonNull IMqttToken asyncActionToken) {
                            Log.e("howard", "mqtt onsuccess");
                            // Buffer options are applied only after the connect succeeds, and only
                            // when they were given.
                            if (disconnectedBufferOptions != null) {
                                client.setBufferOpts(disconnectedBufferOptions);
                            }
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, @Nullable Throwable exception) {
                            MqttExceptionHandle.onFail(MqttExceptionHandle.ConnectException,asyncActionToken,exception);
                            if (!emitter.isDisposed()) {
                                emitter.onError(exception);
                            }
                        }
                    });

                } catch (Exception e) {
                    Log.e("mqttManager", e.toString());
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(mToken);
                    }
                }

                Log.e("howard", "mqtt client.connect");
            }
        });
    }

    public void connectAndSubscribe(final MqttAndroidClient mqttClient, final String subscribeTopic) {
        try {
            connect(mqttClient).flatMapObservable(new Function<IMqttToken, ObservableSource<MqttMessage>>() {
                @Override
                public ObservableSource<MqttMessage> apply(IMqttToken iMqttToken) {
                    // Calls through the singleton, which is this same instance.
                    return rxMqtt.subscribeTopic(mqttClient, subscribeTopic);
                }
            }).compose(RxUtil.<MqttMessage>applySchedulersRx2()).subscribe(new Consumer<MqttMessage>() {
                @Override
                public void accept(MqttMessage mqttMessage) {
                    try {
                        String payload = new String(mqttMessage.getPayload());
                        Log.e("howard", "mqtt subscribe message");

                        // The payload bytes are decoded with the platform default charset.
                        EventBus.getDefault().post(new MqttMessageBus(payload));
                    } catch (Exception e) {
                        Log.e("mqttManager", e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("mqttconnect ", e.toString());
        }
    }

    /**
     * In-memory buffer for up to 100 messages published while disconnected; with
     * deleteOldestMessages false, a full buffer does not make room by dropping its oldest entry.
     */
    @CheckReturnValue
    @NonNull
    public DisconnectedBufferOptions defaultDisconnectedBufferOptions() {
        final DisconnectedBufferOptions mDisconnectedBufferOptions = new DisconnectedBufferOptions();
        mDisconnectedBufferOptions.setBufferEnabled(true);
        mDisconnectedBufferOptions.setBufferSize(100);
        mDisconnectedBufferOptions.setPersistBuffer(false);
        mDisconnectedBufferOptions.setDeleteOldestMessages(false);
        return mDisconnectedBufferOptions;
    }

    public MqttConnectOptions getConnectOptions() {
        return mConnectOptions;
    }

    public MqttAndroidClient getMqttClient() {
        return mMqttClient;
    }

    /**
     * Publishes at QoS 2, not retained, each time the Observable is subscribed. Success emits the
     * token. A failed publish emits an MqttPublishException, and the stream never completes.
     */
    public Observable<IMqttToken> observablePublish(
            @NonNull final MqttAndroidClient client,
            @NonNull final String topic,
            @NonNull final MqttMessage message
    ) {
        return Observable.create(new ObservableOnSubscribe<IMqttToken>() {
            @Override
            public void subscribe(final ObservableEmitter<IMqttToken> emitter) {
                try {
                    // QoS 2 asks for exactly-once delivery; the null argument is the user context
                    // handed back to the listener.
                    client.publish(topic, message.getPayload(), 2, false, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(asyncActionToken);
                            }
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new MqttPublishException(asyncActionToken, exception));
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("mqttManager", e.toString());
                }
            }
        });
    }

    /**
     * Lazy: nothing is published until the Maybe is subscribed. On failure the Maybe
     * errors.
     */
    @CheckReturnValue
    @NonNull
    public Maybe<IMqttToken> publish(
            @NonNull final MqttAndroidClient client,
            @NonNull final String topic,
            @NonNull final MqttMessage message
    ) {
        // The publish itself is deferred inside the Maybe; only the connect decision below is made
        // at call time.
        final Maybe<IMqttToken> maybe = Maybe.create(new MaybeOnSubscribe<IMqttToken>() {
            @Override
            public void subscribe(@NonNull final MaybeEmitter<IMqttToken> emitter) {
                Log.e("howard", "mqtt publish topic " + topic);

                try {
                        // A synchronous throw from publish errors the Maybe through the catch,
                        // while asynchronous failures arrive in onFailure wrapped in
                        // MqttPublishException together with the token.
                        client.publish(topic, message.getPayload(), 2, false, null, new IMqttActionListener() {
                            @Override
                            public void onSuccess(@NonNull IMqttToken asyncActionToken) {
                                // The Rx chain may already be disposed, so only emit
                                // while it is still active.
                                if (!emitter.isDisposed()) {
                                    emitter.onSuccess(asyncActionToken);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull IMqttToken asyncActionToken, @Nullable Throwable exception) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new MqttPublishException(asyncActionToken, exception));
                                }
                            }
                        });
                } catch (Exception e) {
                    Log.e("mqttManager", e.toString());
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }

            }
        });

        // Checked when publish() is called, not when the Maybe is subscribed, so a client that
        // drops in between publishes without a fresh connect.
        if (client.isConnected()) {
            return maybe;
        }

        // When the client is down, connects with the stored options first and publishes only after
        // the connect Maybe succeeds; if that Maybe errors or completes empty, nothing is
        // published.
        return connect(client, mConnectOptions).flatMap(new Function<IMqttToken, MaybeSource<IMqttToken>>() {
            @Override
            public MaybeSource<IMqttToken> apply(IMqttToken iMqttToken) {
                return maybe;
            }
        });


    }

    /**
     * Forces the stored options to automatic reconnect with a persistent session before
     * connecting.
     */
    public Maybe<IMqttToken> reconnect(
            @NonNull final MqttAndroidClient client
    ) {
        return reconnect(client, reconnectOptions());
    }

    /**
     * Applies the same two settings to the caller's options object, then connects without buffer
     * options.
     */
    public Maybe<IMqttToken> reconnect(
            @NonNull final MqttAndroidClient client,
            @NonNull final MqttConnectOptions options
    ) {
        return reconnect(client, reconnectOptions(options), null);
    }

    /**
     * Takes the options as given; only the shorter overloads change them.
     */
    public Maybe<IMqttToken> reconnect(
            @NonNull final MqttAndroidClient client,
            @NonNull final MqttConnectOptions options,
            @Nullable final DisconnectedBufferOptions disconnectedBufferOptions
    ) {
        return connect(client, options, disconnectedBufferOptions);
    }

    @NonNull
    public MqttConnectOptions reconnectOptions() {
        return reconnectOptions(mConnectOptions);
    }

    /**
     * Changes the given object in place and returns the same instance, not a copy. Example:
     * reconnectOptions() on options from setOptions turns cleanSession from true to false for
     * every later user of mConnectOptions.
     */
    @NonNull
    public MqttConnectOptions reconnectOptions(
            @NonNull final MqttConnectOptions options
    ) {
        options.setAutomaticReconnect(true);
        options.setCleanSession(false);
        return options;
    }

    /**
     * The listener receives messages only through mMessageListener below.
     */
    public void setMqttMessageListener(MqttMessageListener mMqttMessageListener) {
        this.mMqttMessageListener = mMqttMessageListener;
    }

    /**
     * Replaces the stored options with a clean session, a 100-second connect timeout and a
     * 20-second keep-alive; passWord must be non-null because toCharArray is called on it.
     */
    public void setOptions(String userName, String passWord) {
        mConnectOptions = new MqttConnectOptions();
        mConnectOptions.setCleanSession(true);
        mConnectOptions.setConnectionTimeout(100);
        mConnectOptions.setKeepAliveInterval(20);
        mConnectOptions.setUserName(userName);
        mConnectOptions.setPassword(passWord.toCharArray());
    }

    /**
     * Forwards each message to the listener from setMqttMessageListener, and does nothing while
     * none is set.
     */
    IMqttMessageListener mMessageListener = new IMqttMessageListener() {
        @Override
        public void messageArrived(String topic, MqttMessage message) {
            if (mMqttMessageListener != null) {
                mMqttMessageListener.getMessage(message);
            }
        }
    };

    /**
     * Subscribes to a topic.
     * <p>
     * This implementation handles the connection state and connects
     * first if the client is not connected.
     *
     * @param client Instance of MqttAndroidClient that will be used.
     * @param topic  The topic that will be subscribed to with
     *               QoS of 2.
     * @return An instance of Observable that will trigger
     * the subscription process when used.
     */
    @CheckReturnValue
    @NonNull
    public Observable<MqttMessage> subscribeTopic(
            @NonNull final MqttAndroidClient client,
            @NonNull final String topic
    ) {
        // Emits every message received on the topic and never completes. Errors thrown by
        // client.subscribe are logged and emitted as errors.
        final Observable<MqttMessage> msgObs = Observable
                .create(new ObservableOnSubscribe<org.eclipse.paho.client.mqttv3.MqttMessage>() {
                    @Override
                    public void subscribe(
                            @NonNull final ObservableEmitter<MqttMessage> emitter
                    ) {
                        Log.e("howard ", "start subscribe topic " + topic);
                        try {
                            // The listener is registered per subscription, so each subscriber of
                            // the Observable calls client.subscribe again and gets its own
                            // emitter.
                            client.subscribe(topic, 2, new IMqttMessageListener() {
                                @Override
                                public void messageArrived(String t, @NonNull org.eclipse.paho.client.mqttv3.MqttMessage message) {
                                    // Only emit while the Rx chain is still active.
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(message);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Log.e("mqttManager", e.toString());
                            if (!emitter.isDisposed()) {
                                emitter.onError(e);
                            }
                        }

                    }
                });
        // The connection state is read when subscribeTopic is called; if the client is down, the
        // topic subscription runs after a connect with the stored options emits its token.
        if (client.isConnected()) {
            return msgObs;
        }
        Log.e("howard", " re connect ");

        return connect(client, mConnectOptions).flatMapObservable(new Function<IMqttToken, ObservableSource<MqttMessage>>() {
            @Override
            public ObservableSource<MqttMessage> apply(IMqttToken iMqttToken) {
                return msgObs;
            }
        });
    }

    @CheckReturnValue
    @NonNull
    public Observable<MqttMessage> subscribeTopic3(
            @NonNull final MqttAndroidClient client,
            @NonNull final String topic
    ) {
        // Unlike subscribeTopic, a synchronous throw from client.subscribe is not caught here;
        // Observable.create passes it to the subscriber as an error.
        final Observable<MqttMessage> msgObs = Observable
                .create(new ObservableOnSubscribe<org.eclipse.paho.client.mqttv3.MqttMessage>() {
                    @Override
                    public void subscribe(
                            @NonNull final ObservableEmitter<MqttMessage> emitter
                    ) throws Exception {
                        client.subscribe(
                                topic, 2, new IMqttMessageListener() {
                                    @Override
                                    public void messageArrived(String t, @NonNull org.eclipse.paho.client.mqttv3.MqttMessage message) {
                                        // Only emit while the Rx chain is still active.
                                        if (!emitter.isDisposed()) {
                                            emitter.onNext(message);
                                        }
                                    }
                                }
                        );
                    }
                });
        if (client.isConnected()) {
            return msgObs;
        }

        // Goes through reconnect(client), which switches the stored options to automatic reconnect
        // and cleanSession false before connecting.
        return reconnect(
                client
        )
                .flatMapObservable(
                        new Function<IMqttToken, ObservableSource<MqttMessage>>() {
                            @Override
                            public ObservableSource<MqttMessage> apply(IMqttToken iMqttToken) {
                                return msgObs;
                            }
                        }
                );
    }

    /**
     * This implementation handles the connection state and connects
     * first if the client is not connected before unsubscribing.
     *
     * @param client Instance of MqttAndroidClient that will be used.
     * @param topic  The topic to unsubscribe from.
     * @return An instance of Observable that will trigger
     * the unsubscription process when used.
     */
    @CheckReturnValue
    @NonNull
    public Observable<IMqttToken> unSubscribe(
            @NonNull final MqttAndroidClient client,
            @NonNull final String topic
    ) {
        // Emits one token when the broker acknowledges the unsubscribe, and never completes.
        final Observable<IMqttToken> msgObs = Observable
                .create(new ObservableOnSubscribe<IMqttToken>() {
                    @Override
                    public void subscribe(@NonNull final ObservableEmitter<IMqttToken> emitter) {
                        Log.e("howard ", "  unsubscribe topic " + topic);
                        try {

                            client.unsubscribe(
                                    topic, null, new IMqttActionListener() {
                                        @Override
                                        public void onSuccess(IMqttToken asyncActionToken) {
                                            // Emitted without the isDisposed check that the other
                                            // listeners here make.
                                            emitter.onNext(asyncActionToken);
                                        }

                                        @Override
                                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                            // A failed unsubscribe is reported to
                                            // MqttExceptionHandle under the ConnectException type
                                            // and does not error the Observable.
                                            MqttExceptionHandle.onFail(MqttExceptionHandle.ConnectException,asyncActionToken,exception);
                                        }
                                    }
                            );
                        } catch (Exception e) {
                            Log.e("mqttManager", e.toString());

                        }

                    }
                });
        if (client.isConnected()) {
            return msgObs;
        }


        // As in subscribeTopic, a client that is down is connected with the stored options before
        // unsubscribing.
        return connect(client, mConnectOptions).flatMapObservable(new Function<IMqttToken, ObservableSource<? extends IMqttToken>>() {
            @Override
            public ObservableSource<? extends IMqttToken> apply(IMqttToken iMqttToken) {
                return msgObs;
            }
        });
    }


    /**
     * Exception class that is thrown in case an error
     * occurs when publishing to a topic.
     */
    public static class MqttPublishException extends RuntimeException {

        /**
         * Token of the failed publish, kept so that a subscriber can read details from it through
         * getToken.
         */
        @NonNull
        private final IMqttToken token;

        /**
         * Carries no cause; the two-argument form used by publish and observablePublish also keeps
         * the throwable as the cause.
         */
        public MqttPublishException(
                @NonNull final IMqttToken token
        ) {
            this.token = token;
        }

        public MqttPublishException(
                @NonNull final IMqttToken token,
                @NonNull final Throwable exception
        ) {
            super(exception);
            this.token = token;
        }

        @NonNull
        public IMqttToken getToken() {
            return token;
        }

    }
}
