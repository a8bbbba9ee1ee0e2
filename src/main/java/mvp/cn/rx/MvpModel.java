package mvp.cn.rx;

/**
 * modle层 几乎没什么需要抽取的共性
 * 大部分情况下就是绕过持有引用辗转到实际的model与presenter通信
 * or业务层 model 接口化
 */
public interface MvpModel {
}
