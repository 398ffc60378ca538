/*
 * Wraps service creation and call scheduling: createService forwards to this instance's own
 * HttpFactory, and subscribe sets an Observable's threads before attaching the observer.
 */
package unnamed;

import com.ixlelio.common.http.retrofit.HttpFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Interceptor;

/**
 * Builds Retrofit services on the common HttpFactory and runs their calls: the request on the IO
 * scheduler, the result on the main thread.
 */
public class RxRequestHelper {
    public final HttpFactory httpFactory = new HttpFactory();

    public <T> T createService(String baseUrl, Class<T> clazz, boolean isTrustCertificate, Interceptor... interceptors) {
        // isTrustCertificate and the interceptors go to HttpFactory unchanged.
        return httpFactory.createHttp(baseUrl, clazz, isTrustCertificate, interceptors);
    }

    public static <T> void subscribe(Observable<T> observable, Observer<? super T> observer) {
        // unsubscribeOn keeps disposal, and any network cancel it triggers, off the main thread;
        // observeOn runs the observer's callbacks on the main thread, so they can touch views.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
