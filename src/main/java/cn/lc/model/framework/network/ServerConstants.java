/*
 * Empty interface in the network package that declares no constants.
 */
package cn.lc.model.framework.network;

public interface ServerConstants {
}
