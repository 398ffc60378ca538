/*
 * Combines the hash codes of two or six values into one int, using 0 for null objects, so equal
 * argument lists give equal results.
 */
package unnamed;

public class HashUtils {
    // 组合两个哈希值
    public static int hashCombine2(int hashCode, int hashCode2) {
        // Int arithmetic wraps on overflow. For example, hashCombine2(1, 2) = (1 + 31) * 31 + 2 =
        // 994, and hashOf2(null, null) gives 961.
        return ((hashCode + 31) * 31 + hashCode2);
    }

    // 组合六个哈希值
    public static int hashCombine6(int hashCode, int hashCode2, int hashCode3, int hashCode4, int hashCode5, int hashCode6) {
        // Order matters: each earlier value is multiplied by a higher power of 31, so swapping
        // arguments generally changes the result.
        int hash = ((hashCode + 31) * 31 + hashCode2);
        hash = ((hash * 31 + hashCode3) * 31 + hashCode4);
        hash = ((hash * 31 + hashCode5) * 31 + hashCode6);
        return hash;
    }

    // 计算两个对象的哈希值并组合
    public static int hashOf2(Object obj1, Object obj2) {
        int hashCode1 = obj1 == null ? 0 : obj1.hashCode();  // 如果对象为空，哈希值为0
        int hashCode2 = obj2 == null ? 0 : obj2.hashCode();  // 如果对象为空，哈希值为0
        return hashCombine2(hashCode1, hashCode2);  // 组合两个哈希值
    }

    // 计算六个对象的哈希值并组合
    public static int hashOf6(Object obj1, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6) {
        int hashCode1 = obj1 == null ? 0 : obj1.hashCode();  // 如果对象为空，哈希值为0
        int hashCode2 = obj2 == null ? 0 : obj2.hashCode();  // 如果对象为空，哈希值为0
        int hashCode3 = obj3 == null ? 0 : obj3.hashCode();  // 如果对象为空，哈希值为0
        int hashCode4 = obj4 == null ? 0 : obj4.hashCode();  // 如果对象为空，哈希值为0
        int hashCode5 = obj5 == null ? 0 : obj5.hashCode();  // 如果对象为空，哈希值为0
        int hashCode6 = obj6 == null ? 0 : obj6.hashCode();  // 如果对象为空，哈希值为0
        return hashCombine6(hashCode1, hashCode2, hashCode3, hashCode4, hashCode5, hashCode6);  // 组合六个哈希值
    }
}
