/*
 * Marker interface tying a presenter type to its view type; it declares no methods.
 */
package app.base;

public interface Presenter<V extends BaseView> {
}
