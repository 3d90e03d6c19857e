// Stand-in for the promotion SDK, which no registry here serves: with no promotion server no app info loads.
package net.coocent.android.xmlparser;

public class GiftEntity {
}
