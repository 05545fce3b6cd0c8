package app.res;

/**
 * Same pattern as IdRes, with static, non-final, reassignable fields and no instances needed.
 * Every value here shares the upper 16 bits 0x7f0c. The hex in these names is lowercase, and Java
 * names are case-sensitive, so layoutRes7F0C0074 would be a different field that is not declared.
 */
public abstract class LayoutRes {
/**
 * Worked number: 0x7f0c0074 is 0x7f0c0000 (2131492864) plus 0x74 (116), which gives 2131492980. As
 * in IdRes, the name and the literal must be changed together.
 */
public static int layoutRes7f0c0074 = 0x7f0c0074;
public static int layoutRes7f0c00b9 = 0x7f0c00b9;
public static int layoutRes7f0c0075 = 0x7f0c0075;
public static int layoutRes7f0c00ba = 0x7f0c00ba;
public static int layoutRes7f0c0076 = 0x7f0c0076;
public static int layoutRes7f0c00bb = 0x7f0c00bb;
public static int layoutRes7f0c0077 = 0x7f0c0077;
public static int layoutRes7f0c00bc = 0x7f0c00bc;
public static int layoutRes7f0c0078 = 0x7f0c0078;
public static int layoutRes7f0c00bd = 0x7f0c00bd;
public static int layoutRes7f0c0079 = 0x7f0c0079;
public static int layoutRes7f0c00c5 = 0x7f0c00c5;
public static int layoutRes7f0c007a = 0x7f0c007a;
public static int layoutRes7f0c00c6 = 0x7f0c00c6;
public static int layoutRes7f0c007c = 0x7f0c007c;
public static int layoutRes7f0c00c7 = 0x7f0c00c7;
public static int layoutRes7f0c007d = 0x7f0c007d;
public static int layoutRes7f0c00c8 = 0x7f0c00c8;
public static int layoutRes7f0c007e = 0x7f0c007e;
public static int layoutRes7f0c00c9 = 0x7f0c00c9;
public static int layoutRes7f0c007f = 0x7f0c007f;
public static int layoutRes7f0c00ca = 0x7f0c00ca;
public static int layoutRes7f0c0080 = 0x7f0c0080;
public static int layoutRes7f0c00cb = 0x7f0c00cb;
public static int layoutRes7f0c0081 = 0x7f0c0081;
public static int layoutRes7f0c00cc = 0x7f0c00cc;
public static int layoutRes7f0c0083 = 0x7f0c0083;
public static int layoutRes7f0c00cd = 0x7f0c00cd;
public static int layoutRes7f0c0084 = 0x7f0c0084;
public static int layoutRes7f0c00d0 = 0x7f0c00d0;
public static int layoutRes7f0c0085 = 0x7f0c0085;
public static int layoutRes7f0c00d1 = 0x7f0c00d1;
public static int layoutRes7f0c0086 = 0x7f0c0086;
public static int layoutRes7f0c00d2 = 0x7f0c00d2;
public static int layoutRes7f0c0087 = 0x7f0c0087;
public static int layoutRes7f0c00d5 = 0x7f0c00d5;
public static int layoutRes7f0c0088 = 0x7f0c0088;
public static int layoutRes7f0c00d6 = 0x7f0c00d6;
public static int layoutRes7f0c0089 = 0x7f0c0089;
public static int layoutRes7f0c00d7 = 0x7f0c00d7;
public static int layoutRes7f0c008a = 0x7f0c008a;
public static int layoutRes7f0c00d8 = 0x7f0c00d8;
public static int layoutRes7f0c008b = 0x7f0c008b;
public static int layoutRes7f0c00d9 = 0x7f0c00d9;
public static int layoutRes7f0c008c = 0x7f0c008c;
public static int layoutRes7f0c010b = 0x7f0c010b;
public static int layoutRes7f0c008d = 0x7f0c008d;
public static int layoutRes7f0c010c = 0x7f0c010c;
public static int layoutRes7f0c008e = 0x7f0c008e;
public static int layoutRes7f0c010d = 0x7f0c010d;
public static int layoutRes7f0c0090 = 0x7f0c0090;
public static int layoutRes7f0c010e = 0x7f0c010e;
/**
 * 0x7f0c001d is the smallest value in this class and 0x7f0c0133 is the largest, while the first
 * field declared is 0x7f0c0074. The order of declaration says nothing about numeric order.
 */
public static int layoutRes7f0c001d = 0x7f0c001d;
public static int layoutRes7f0c0091 = 0x7f0c0091;
public static int layoutRes7f0c010f = 0x7f0c010f;
public static int layoutRes7f0c001e = 0x7f0c001e;
public static int layoutRes7f0c0092 = 0x7f0c0092;
public static int layoutRes7f0c0110 = 0x7f0c0110;
public static int layoutRes7f0c001f = 0x7f0c001f;
public static int layoutRes7f0c0093 = 0x7f0c0093;
public static int layoutRes7f0c0111 = 0x7f0c0111;
public static int layoutRes7f0c0020 = 0x7f0c0020;
public static int layoutRes7f0c0094 = 0x7f0c0094;
public static int layoutRes7f0c0112 = 0x7f0c0112;
public static int layoutRes7f0c0021 = 0x7f0c0021;
public static int layoutRes7f0c0097 = 0x7f0c0097;
public static int layoutRes7f0c0113 = 0x7f0c0113;
public static int layoutRes7f0c0022 = 0x7f0c0022;
public static int layoutRes7f0c0098 = 0x7f0c0098;
public static int layoutRes7f0c0114 = 0x7f0c0114;
public static int layoutRes7f0c0023 = 0x7f0c0023;
public static int layoutRes7f0c0099 = 0x7f0c0099;
public static int layoutRes7f0c0115 = 0x7f0c0115;
public static int layoutRes7f0c0025 = 0x7f0c0025;
public static int layoutRes7f0c009a = 0x7f0c009a;
public static int layoutRes7f0c0116 = 0x7f0c0116;
public static int layoutRes7f0c002d = 0x7f0c002d;
public static int layoutRes7f0c009b = 0x7f0c009b;
public static int layoutRes7f0c0117 = 0x7f0c0117;
public static int layoutRes7f0c002e = 0x7f0c002e;
public static int layoutRes7f0c009c = 0x7f0c009c;
public static int layoutRes7f0c0118 = 0x7f0c0118;
public static int layoutRes7f0c002f = 0x7f0c002f;
public static int layoutRes7f0c009d = 0x7f0c009d;
public static int layoutRes7f0c011b = 0x7f0c011b;
public static int layoutRes7f0c0030 = 0x7f0c0030;
public static int layoutRes7f0c00a4 = 0x7f0c00a4;
public static int layoutRes7f0c012f = 0x7f0c012f;
public static int layoutRes7f0c0031 = 0x7f0c0031;
public static int layoutRes7f0c00a5 = 0x7f0c00a5;
public static int layoutRes7f0c0130 = 0x7f0c0130;
public static int layoutRes7f0c0032 = 0x7f0c0032;
public static int layoutRes7f0c00a6 = 0x7f0c00a6;
public static int layoutRes7f0c0131 = 0x7f0c0131;
public static int layoutRes7f0c0033 = 0x7f0c0033;
public static int layoutRes7f0c00a7 = 0x7f0c00a7;
public static int layoutRes7f0c0132 = 0x7f0c0132;
public static int layoutRes7f0c0034 = 0x7f0c0034;
public static int layoutRes7f0c00a8 = 0x7f0c00a8;
public static int layoutRes7f0c0133 = 0x7f0c0133;
public static int layoutRes7f0c0035 = 0x7f0c0035;
public static int layoutRes7f0c00a9 = 0x7f0c00a9;
public static int layoutRes7f0c0037 = 0x7f0c0037;
public static int layoutRes7f0c00af = 0x7f0c00af;
public static int layoutRes7f0c0038 = 0x7f0c0038;
public static int layoutRes7f0c00b0 = 0x7f0c00b0;
public static int layoutRes7f0c0039 = 0x7f0c0039;
public static int layoutRes7f0c00b1 = 0x7f0c00b1;
public static int layoutRes7f0c003a = 0x7f0c003a;
public static int layoutRes7f0c00b2 = 0x7f0c00b2;
public static int layoutRes7f0c003b = 0x7f0c003b;
public static int layoutRes7f0c00b4 = 0x7f0c00b4;
public static int layoutRes7f0c003c = 0x7f0c003c;
public static int layoutRes7f0c00b5 = 0x7f0c00b5;
public static int layoutRes7f0c003d = 0x7f0c003d;
public static int layoutRes7f0c00b6 = 0x7f0c00b6;
public static int layoutRes7f0c003e = 0x7f0c003e;
public static int layoutRes7f0c00b7 = 0x7f0c00b7;
public static int layoutRes7f0c003f = 0x7f0c003f;
public static int layoutRes7f0c00b8 = 0x7f0c00b8;
}
