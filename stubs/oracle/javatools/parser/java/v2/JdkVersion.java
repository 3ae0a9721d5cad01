// Stand-in for the host platform's Java model: the Java releases that the parser tells apart.
package oracle.javatools.parser.java.v2;

public enum JdkVersion
{
    JDK_UNKNOWN(0),
    JDK_1_4(4),
    JDK_1_5(5),
    JDK_1_6(6),
    JDK_1_7(7),
    JDK_1_8(8);

    private final int _j2se;

    JdkVersion(int j2se)
    {
        _j2se = j2se;
    }

    /** The release number: 4 for 1.4, 8 for 1.8; 0 for none. */
    public int getJ2se()
    {
        return _j2se;
    }

    /** The version of the release number; JDK_UNKNOWN for any other number. */
    public static JdkVersion getJdkVersion(byte j2se)
    {
        for (JdkVersion version : values()) {
            if (version._j2se == j2se) {
                return version;
            }
        }
        return JDK_UNKNOWN;
    }
}
