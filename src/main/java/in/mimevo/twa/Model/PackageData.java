/*
 * Holds a key and a package name, set through setters; neither has a getter.
 */
package in.mimevo.twa.Model;

public class PackageData {
    private String key;
    private String packageName;

    public void setKey(String key) {
        this.key = key;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
