package app.status;

/**
 * 为实现类统一设定的状态码。
 */
public interface StatusCodes {
    /**
     * 未设定状态。
     */
    public static final int UNSET = -1;
    /**
     * 无效状态。
     */
    public static final int INVALID = -2;

    /** 可用的最小整型值。 */
    public static final int MIN_INT = Integer.MIN_VALUE;
}
