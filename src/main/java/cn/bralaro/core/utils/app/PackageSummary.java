/*
 * A plain holder of a name and two integers, with no behavior.
 */
package cn.bralaro.core.utils.app;

public class PackageSummary {
    public String name;
    public int type;
    public int value;
}
