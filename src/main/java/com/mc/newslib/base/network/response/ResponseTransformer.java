/*
 * Turns a stream of HttpResponse wrappers into a stream of their data payloads. handleResult first
 * swaps any upstream error for the ApiException that CustomException maps it to, then flatMaps
 * each response through ResponseFunction, which decides by error code. Codes 0 and 200 emit the
 * data and complete. Code 10007 and codes from 99990000 up send nothing. Every other code fails
 * with an ApiException carrying the server's code and message.
 */
package com.mc.newslib.base.network.response;

import com.blankj.utilcode.util.ToastUtils;
import com.mc.newslib.base.network.exception.ApiException;
import com.mc.newslib.base.network.exception.CustomException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class ResponseTransformer {

    /**
     * errorResumeNext(异常处理)
     */
    public static <T> ObservableTransformer<HttpResponse<T>, T> handleResult() {
        // onErrorResumeNext sits before flatMap, so it only catches errors from the request
        // itself; ApiExceptions that ResponseFunction raises for bad codes reach subscribers
        // without going through CustomException.
        return upstream -> upstream
                .onErrorResumeNext(new ErrorResumeFunction<>())
                .flatMap(new ResponseFunction<>());
    }

    private static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<? extends HttpResponse<T>>> {
        @Override
        public ObservableSource<? extends HttpResponse<T>> apply(Throwable throwable) {
            // Never emits a response: it only re-signals the upstream error as the ApiException
            // that CustomException maps it to, so the stream always ends in error.
            return Observable.create(new ObservableOnSubscribe<HttpResponse<T>>() {
                @Override
                public void subscribe(ObservableEmitter<HttpResponse<T>> emitter) {
                    if (emitter != null) {
                        if (!emitter.isDisposed()) {
                            try {
                                ApiException apiException = CustomException.handleException(throwable);
                                // tryOnError, unlike onError, drops the error when the downstream
                                // is already disposed instead of passing it to the global RxJava
                                // error handler.
                                emitter.tryOnError(apiException);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * HttpResponse 异常处理
     */
    public static class ResponseFunction<T> implements Function<HttpResponse<T>, ObservableSource<T>> {

        @Override
        public ObservableSource<T> apply(HttpResponse<T> tResponse) {
            // Code and message are read once when the response arrives; the data is read later, at
            // subscription.
            final int code = tResponse.getErrorCode();
            final String message = tResponse.getMessage();
            return Observable.create(new ObservableOnSubscribe<T>() {
                @Override
                public void subscribe(ObservableEmitter<T> emitter) {

                    switch (code) {
                        case 0:
                        case 200:
                            // A success with null data completes with no item, because RxJava 2
                            // rejects null emissions, so subscribers then get only onComplete.
                            if (tResponse.getData() == null) {
                                emitter.onComplete();
                            } else {
                                emitter.onNext(tResponse.getData());
                                emitter.onComplete();
                            }
                            break;
                        // Sending no signal leaves the inner observable unterminated, so flatMap
                        // never completes the downstream for this response.
                        case 10007:
                            // 该错误码不做处理
                            break;
                        default:
                            // Codes at or above this threshold only show the message as a toast
                            // (ToastUtils shows it on the main thread; this runs on the request's
                            // io thread) and, like the case above, leave the stream open.
                            if (code >= 99990000) {
                                ToastUtils.showShort(message);
                            } else {
                                // For example, code 401 ends here as ApiException(401, message).
                                if (emitter != null && !emitter.isDisposed()) {
                                    try {
                                        emitter.tryOnError(new ApiException(code, message));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                    }
                }
            });
        }
    }

}
