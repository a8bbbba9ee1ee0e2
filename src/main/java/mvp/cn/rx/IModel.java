/*
 * Contract for a factory that builds a model of type M.
 */
package mvp.cn.rx;

public interface IModel<M extends MvpModel> {
    M CreateModel();
}
