/*
 * Error handler for the zipped GPS and pre-dispatch stream. An error from either source marks the
 * presenter ready again and, if a view is attached, reports a pre-dispatch error without details.
 */
package app.startup;

import io.reactivex.functions.Consumer;

public final class PreDispatchErrorConsumer implements Consumer {
    public final PreDispatchPresenter presenter;

    public PreDispatchErrorConsumer(PreDispatchPresenter preDispatchPresenter) {
        this.presenter = preDispatchPresenter;
    }

    @Override
    public final void accept(Object error) {
        PreDispatchPresenter preDispatchPresenter = this.presenter;
        preDispatchPresenter.ready = true;
        if (preDispatchPresenter.view != null) {
            preDispatchPresenter.view.onPreDispatchError();
        }
    }
}
