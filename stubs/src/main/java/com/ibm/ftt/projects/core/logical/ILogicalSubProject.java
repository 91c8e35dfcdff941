/*
 * Stand-in for the host IDE's logical sub-project, which holds property-group values of its own.
 */
package com.ibm.ftt.projects.core.logical;

public interface ILogicalSubProject {
}
