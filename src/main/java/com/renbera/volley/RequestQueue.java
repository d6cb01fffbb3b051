package com.renbera.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on a background executor shared by every queue, and delivers the parsed
 * response or the error on the main thread.
 */
public class RequestQueue {

    /** Daemon worker threads shared by all queues (each caller makes a new queue). */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "volley-network");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Network mNetwork;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(Network network) {
        mNetwork = network;
    }

    /**
     * Adds a Request to the dispatch queue.
     * @param request The request to service
     * @return The passed-in request
     */
    public <T> Request<T> add(final Request<T> request) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkResponse networkResponse = mNetwork.performRequest(request);
                    final Response<T> response = request.parseNetworkResponse(networkResponse);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                request.deliverResponse(response.result);
                            } else {
                                request.deliverError(response.error);
                            }
                        }
                    });
                } catch (VolleyError volleyError) {
                    postError(request, volleyError);
                } catch (Exception e) {
                    postError(request, new VolleyError(e));
                }
            }
        });
        return request;
    }

    private void postError(final Request<?> request, final VolleyError error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(error);
            }
        });
    }
}
