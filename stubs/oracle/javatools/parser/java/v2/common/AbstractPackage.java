// Stand-in for the host platform's Java model: the base of package models.
package oracle.javatools.parser.java.v2.common;

import oracle.javatools.parser.java.v2.model.JavaPackage;

public abstract class AbstractPackage implements JavaPackage
{
}
