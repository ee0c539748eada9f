/*
 * Callback receiving the keyword a list should be filtered by.
 */
package galvario.beis.aicms.listeners;

public interface SearchFilterListener {
    void searchFilter(String keyword);
}
