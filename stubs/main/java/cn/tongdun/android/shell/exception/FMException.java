package cn.tongdun.android.shell.exception;

/**
 * Stands in for TongDun's FMException (TongDun fraud-metrix SDK, served by no registry): what
 * FMAgent.init throws when it can't start.
 */
public class FMException extends Exception {

    public FMException(String message) {
        super(message);
    }
}
