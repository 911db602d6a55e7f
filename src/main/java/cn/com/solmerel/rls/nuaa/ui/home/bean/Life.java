/*
 * Computes and keeps a factorial in a static field. getMoney(true, n) stores n! and returns it.
 * getMoney(false, ...) returns the last stored value, which starts at 1, and so does a new
 * instance from getInstance.
 */
package cn.com.solmerel.rls.nuaa.ui.home.bean;

/**
 * 阶乘计算
 */
public class Life {
    private static long initialMoney = 1;
    private static Life mLife;

    public static Life getInstance() {
        return mLife == null ? new Life(false, 1) : mLife;
    }

    private Life(boolean sum, long counter) {
        if (sum)
            initialMoney = getTotalMoney(counter);
    }

    public long getMoney(boolean sum, long counter) {
        if (sum) {
            mLife = new Life(sum, counter);
            return initialMoney;
        }
        return initialMoney;
    }

    /**
     * Recursive product n·(n-1)···1, with 1 for any n of 1 or less. An input of 5 gives 120, and
     * above 20 the result exceeds the long range and wraps.
     */
    private static long getTotalMoney(long num) {
        if (num <= 1) return 1;
        return num * getTotalMoney(num - 1);
    }
}
