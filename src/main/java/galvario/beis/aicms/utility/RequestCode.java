/*
 * Request codes that match permission results to the request that produced them.
 */
package galvario.beis.aicms.utility;

public interface RequestCode {
    int PERMISSIONS_REQUEST_CODE = 1;
}
