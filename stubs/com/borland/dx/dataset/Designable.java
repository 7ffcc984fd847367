// Stand-in for com.borland.dx.dataset.Designable of the maker's DataExpress library
// (com.borland.dx), which cannot be had: marks the classes the DataExpress designer (Data Access
// model, column designer) shows: rows and data sets, columns, databases, providers, resolvers,
// stores and data modules.
package com.borland.dx.dataset;

public interface Designable {
}
