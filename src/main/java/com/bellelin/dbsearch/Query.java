package com.bellelin.dbsearch;

/*
 * This interface defines a simple recursive query structure.
 *
 * Each Query is a keyword-value pair which simply binds a database
 * field with a value, or a boolean combination of such pairs.
 * 
 * A Query should throw IllegalArgumentException if an attempt is made
 * to combine Queries whose keys or values are incompatible.  Resolving
 * the Query to something that can be sent to an actual database is a
 * job for objects of type Database.
 */

public interface Query
{
  /* These constants define Query operators.  AND, OR and NOT are
   * binary.  The BEGIN and END symbols show grouping and the KEY
   * symbol shows where a keyword is linked to a value.
   *
   * These symbols are safe to compare using ==.
   */
  public static final Symbol AND = new Symbol();
  /**
   * Each symbol's position here must match its entry in symbolTable, because toString(String[])
   * maps AND to index 0 through KEY to index 5.
   */
  public static final Symbol OR = new Symbol();
  public static final Symbol NOT = new Symbol();
  public static final Symbol BEGIN = new Symbol();
  public static final Symbol END = new Symbol();
  public static final Symbol KEY = new Symbol();
  /* This symbol table defines the default textual representation for
   * the symbols.
   */
  public static final String[] symbolTable =
  { " AND ", " OR ", " NOT ", "(", ")", "=" };
 
  /* Produce a new Query of the form this AND other. */
  public Query and(Query other);
  /* Produce a new Query of the form this OR other. */
  public Query or(Query other);
  /* Produce a new Query of the form this AND NOT other.  Note that
   * this is largely equivalent to the operation on sets called
   * set difference this - other.
   */
  public Query not(Query other);
  /* Return a Query representing this after grouping with parentheses.
   */
  public Query group();
  /* Get an array of the elements that should be printed, as a linear
   * sequence, to produce an unambiguous representation of this Object.
   * These elements may not all be Strings.
   */
  public Object[] toTokens();
  /* Produce a String representation using the default symbolTable.
   */
  public String toString();
  /* Substitute the given table for symbolTable and produce a String
   * representation.  Several symbols may map to one character sequence.
   */
  public String toString(String[] symbolTable);

  /**
   * Has no state, so a Symbol is known only by identity. The constants are compared with ==, and a
   * Symbol made elsewhere matches none of them.
   */
  static class Symbol {};
}
