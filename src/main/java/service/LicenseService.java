package service;

/**
 * The licence server's API. The check creates it; its answer is read from Constant.LICENSE_BACK_STR.
 */
public interface LicenseService {
}
