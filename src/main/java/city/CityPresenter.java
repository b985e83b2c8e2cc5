package city;

import presenter.CommonPresenter;

/** The city screen's presenter: the common one. */
public class CityPresenter extends CommonPresenter {

    public CityPresenter(int type) {
        super(type);
    }
}
