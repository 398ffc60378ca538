/*
 * Builds a CallbackAdapter around a data adapter. The state listener is told it is attached to
 * that adapter. The adapter then gets a callback that forwards each stop, resume and refresh, with
 * its details, to the matching listener method.
 */
package unnamed;

public class BindingFactory {

    public static CallbackAdapter<DetailsData, ResultData>
            createAdapter(DataAdapter<DetailsData, ResultData> vmAdapter, StateListener2 stateListener) {
        // This call runs before the callback object is even created, so the listener learns of the
        // adapter before any stop, resume or refresh can come from it.
        stateListener.onAttached(vmAdapter);
        DetailsCallback<DetailsData> adapterCallback = new DetailsCallback<DetailsData>() {
            @Override
            public void onStop(DetailsData details) {
                stateListener.onStopped(details);
            }

            @Override
            public void onResume(DetailsData details) {
                stateListener.onResumed(details);
            }

            @Override
            public void onRefresh(DetailsData details) {
                stateListener.onRefreshed(details);
            }
        };
        return new CallbackAdapter<>(vmAdapter, adapterCallback);
    }
}
