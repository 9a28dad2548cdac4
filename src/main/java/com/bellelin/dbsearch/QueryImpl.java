package com.bellelin.dbsearch;

// Implementation of the Query interface by means of a Query
// specification tree.  MUST be an immutable type.

public class QueryImpl implements Query
{
  // All QueryImpl maintain a QuerySpec, which is a tree whose leaves
  // are KeywordSpecs holding ValueSpec trees.
  protected QuerySpec qs;

  /**
   * When a terminal value is Tokenizable, Expression.toTokens expands it into its own tokens
   * rather than emitting it as one token.
   */
  private interface Tokenizable
  {
    public Object[] toTokens();
  };

  // These have all to be Tokenizables, else the simple String
  // representation will break.
  private abstract static class Expression implements Tokenizable
  {
    public static final boolean GROUPED = true;
    public static final boolean NOTGROUPED = false;

    // The Class of objects this Expression represents.
    protected Class valueClass;
    // Set for terminal Expressions, null otherwise.
    protected Object value;
    // Set for composite Expressions, null otherwise.
    protected Expression left;
    protected Query.Symbol op;
    protected Expression right;
    // True if this Expression is wrapped in parentheses.
    protected boolean grouped;

    // Create an Expression that simply represents its value and type.
    protected Expression(Class valueClass, Object value)
    {
      // A terminal needs a non-null value, since isTerminal() tells leaves from branches by value
      // != null.
      if (!valueClass.isAssignableFrom(value.getClass()))
      {
	throw new IllegalArgumentException();
      }
      this.valueClass = valueClass;
      this.value = value;
    }

    // Create an ungrouped Expression that represents its left and
    // right branches and operator.
    protected Expression(Class valueClass, Expression left, Query.Symbol op, Expression right)
    {
      this(valueClass, left, op, right, false);
    }

    // Create a potentially grouped Expression that represents its
    // left and right branches and operator.
    protected Expression(Class valueClass, Expression left, Query.Symbol op, Expression right, boolean grouped)
    {
      // Both branches must represent values of valueClass.
      if (!valueClass.isAssignableFrom(left.valueClass) ||
	  !valueClass.isAssignableFrom(right.valueClass))
      {
	throw new IllegalArgumentException();
      }
      // Only the boolean operators may join branches.
      if (op == Query.AND || op == Query.OR || op == Query.NOT)
      {
	// Only AND, OR and NOT can join branches. BEGIN, END and KEY are added by toTokens and are
	// rejected here.
	this.valueClass = valueClass;
	this.left = left;
	this.op = op;
	this.right = right;
	this.grouped = grouped;
      }
      else
      {
	throw new IllegalArgumentException();
      }
    }

    // Return a new Expression of the form this AND other.
    public Expression and(Expression other)
    {
      // The check is one-way: other's valueClass must fit this valueClass, not the reverse.
      if (!this.valueClass.isAssignableFrom(other.valueClass))
      {
	throw new IllegalArgumentException();
      }
      // create() is implemented by the subclass, so the result has the same concrete type as this.
      return create(this, Query.AND, other);
    }

    // Return a new Expression of the form this OR other.
    public Expression or(Expression other)
    {
      if (!this.valueClass.isAssignableFrom(other.valueClass))
      {
	throw new IllegalArgumentException();
      }
      return create(this, Query.OR, other);
    }

    // Return a new Expression of the form this NOT other.
    public Expression not(Expression other)
    {
      if (!this.valueClass.isAssignableFrom(other.valueClass))
      {
	throw new IllegalArgumentException();
      }
      return create(this, Query.NOT, other);
    }

    // Construct a new Expression containing the same information as
    // this, but with grouped set to true.
    public Expression group()
    {
      Expression e;
      if (isTerminal())
      {
	// A fresh node is built instead of setting grouped on this, so existing Expressions are never
	// modified. The children are shared, not copied.
	e = create(value);
      }
      else
      {
	e = create(left, op, right); 
      }
      e.grouped = true;
      return e;
    }

    // Based on the type of this instance, create a new instance
    // filling only the value field.
    protected abstract Expression create(Object value);

    // Based on the type of this instance, create a new instance
    // filling only the left, op, and right fields.
    protected abstract Expression create(Expression left, Query.Symbol op, Expression right);

    // Convert the Expression to an array of tokens.
    public Object[] toTokens()
    {
      // An ungrouped terminal value that isn't Tokenizable is a single token.
      if (isTerminal() && !(value instanceof Tokenizable) && !grouped)
      {
	return new Object[] { value };
      }
      // Extract either the tokens for this value or the tokens for
      // the left and right subtrees.
      Object[] v = null, l = null, r = null;
      int toklen;
      if (isTerminal())
      {
	// In leaf subtrees, print the value as tokens.
	v = value instanceof Tokenizable ? ((Tokenizable) value).toTokens() : new Object[] { value };
	toklen = v.length;
      }
      else
      {
	// In branch subtrees extract both sides of the branch, plus
	// one token for the operator itself.
	l = left.toTokens();
	r = right.toTokens();
	// One slot for the operator. For example, l of 3 tokens and r of 3 tokens gives 7, or 9 when
	// grouped.
	toklen = l.length + 1 + r.length;
      }
      if (grouped)
      {
	toklen += 2;
      }
      Object[] tokens = new Object[toklen];
      // When using the offset idiom, write or read data into the array
      // and update the offset until all data has been written or read.
      int offset = 0;
      if (grouped)
      {
	// BEGIN takes the first slot, so the contents start at offset 1 when grouped.
	tokens[offset++] = Query.BEGIN;
      }
      if (isTerminal())
      {
	System.arraycopy(v, 0, tokens, offset, v.length);
	offset += v.length;
      }
      else
      {
	System.arraycopy(l, 0, tokens, offset, l.length);
	offset += l.length;
	tokens[offset++] = this.op;
	System.arraycopy(r, 0, tokens, offset, r.length);
	offset += r.length;
      }
      if (grouped)
      {
	// offset is toklen - 1 here, the slot reserved for END.
	tokens[offset] = Query.END;
      }
      return tokens;
    }

    // Returns true if this is a terminal element of the Expression
    // tree, i.e. the value field is filled out.
    public boolean isTerminal() { return value != null; };

    // Test for equality.  This is determined recursively.
    public boolean equals(Object other)
    {
      // A ValueSpec never equals a QuerySpec. Terminals compare by value alone; grouped is
      // compared only for branch nodes.
      if (!this.getClass().isAssignableFrom(other.getClass()))
      {
	return false;
      }
      Expression o = (Expression) other;
      if (isTerminal())
      {
	if (o.isTerminal() && value.equals(o.value))
	{ 
	  return true;
	}
	else
	{
	  return false;
	}
      }
      if (o.isTerminal()) return false;
      if (left.equals(o.left) && op == o.op && right.equals(o.right) &&
	  grouped == o.grouped)
      {
	return true;
      }
      return false;
    }
  };

  // An Expression over arbitrary values, used as the value part of a
  // KeywordSpec.  This design is similar to the Composite design
  // pattern.
  private static class ValueSpec extends Expression implements Tokenizable
  {
    // Instantiate a terminal Expression to hold the argument.  There
    // is no restriction on the types that can be used to instantiate
    // a ValueSpec.
    public ValueSpec(Object value) { super(Object.class, value); }

    // Instantiate a composite Expression.  The interior node has no
    // value, but holds an operator.
    public ValueSpec(ValueSpec left, Query.Symbol op, ValueSpec right)
    {
      // valueClass is Object, so every type check in Expression passes for ValueSpecs.
      super (Object.class, left, op, right);
    }

    // Instantiate a composite Expression with an explicit grouping.
    public ValueSpec(ValueSpec left, Query.Symbol op, ValueSpec right, boolean grouped)
    {
      super (Object.class, left, op, right, grouped);
    }

    // Create a new terminal ValueSpec.
    protected Expression create(Object value)
    {
      return new ValueSpec(value);
    }

    // Create a new composite ValueSpec.  This WILL fail if left and
    // right are not both ValueSpecs!
    protected Expression create(Expression left, Query.Symbol op, Expression right)
    {
      // Composite ValueSpecs may only hold ValueSpec children.
      if (left instanceof ValueSpec && right instanceof ValueSpec)
      {
	return new ValueSpec((ValueSpec) left, op, (ValueSpec) right);
      }
      else
      {
	throw new IllegalArgumentException();
      }
    }
  };

  // Tie together a key with a ValueSpec, which is an Expression.
  private static class KeywordSpec implements Tokenizable
  {
    private Object key;
    private ValueSpec value;

    public KeywordSpec(Object key, ValueSpec value)
    {
      this.key = key;
      this.value = value;
    }

    // Get the key value.
    public Object getKey() { return key; }
    // Get the value spec.
    public ValueSpec getValue() { return value; }

    // Get the tokens for this KeywordSpec.
    public Object[] toTokens()
    {
      // Recursively get the value tokens.
      Object[] valtok = value.toTokens();
      // The key and the KEY symbol precede all the value tokens.
      Object[] tokens = new Object[valtok.length + 2];
      // A key "a" with value "x" gives [a, KEY, x], which prints as "a=x".
      tokens[0] = key;
      tokens[1] = Query.KEY;
      System.arraycopy(valtok, 0, tokens, 2, valtok.length);
      return tokens;
    }

    // Two KeywordSpecs are equal if their keys and values are equal.
    public boolean equals(Object other)
    {
      if (!(other instanceof KeywordSpec))
      {
	return false;
      }
      KeywordSpec o = (KeywordSpec) other;
      // Keys are compared with equals() here, while QuerySpec merging compares them with ==.
      return key.equals(o.key) && value.equals(o.value);
    }
  };

  // Root is an Expression over KeywordSpecs.
  private static class QuerySpec extends Expression implements Tokenizable
  {
    // Instantiate a terminal Expression to hold the argument.
    public QuerySpec(KeywordSpec ks)
    {
      // valueClass is KeywordSpec, so a terminal QuerySpec must hold a KeywordSpec.
      super(KeywordSpec.class, ks);
    }

    // Instantiate a composite Expression.  The interior node will have
    // a null value, but holds an operator.
    public QuerySpec(QuerySpec left, Query.Symbol op, QuerySpec right)
    {
      super (KeywordSpec.class, left, op, right);
    }

    // Instantiate a composite Expression with an explicit grouping.
    public QuerySpec(QuerySpec left, Query.Symbol op, QuerySpec right, boolean grouped)
    {
      super(KeywordSpec.class, left, op, right, grouped);
    }

    // Create a new terminal QuerySpec.
    protected Expression create(Object value)
    {
      if (!(value instanceof KeywordSpec))
      {
	throw new IllegalArgumentException();
      }
      else
      {
	return new QuerySpec((KeywordSpec) value);
      }
    }

    // Create a new composite QuerySpec.  This WILL fail if left and
    // right are not both QuerySpecs!
    protected Expression create(Expression left, Query.Symbol op, Expression right)
    {
      if (left instanceof QuerySpec && right instanceof QuerySpec)
      {
	return new QuerySpec((QuerySpec) left, op, (QuerySpec) right);
      }
      else
      {
	throw new IllegalArgumentException();
      }
    }

    // Terminals with the same key are merged into a single
    // KeywordSpec whose values are combined.

    // Return a QuerySpec of the form this AND other.
    public QuerySpec and(QuerySpec other)
    {
      if (this.isTerminal() && other.isTerminal()) 
      {
	KeywordSpec myks = (KeywordSpec) value;
	KeywordSpec otks = (KeywordSpec) other.value;
	// Keys are compared by identity, so equal but distinct key objects are not merged. A merged
	// "a=x" and "a=y" gives "a=x AND y" rather than "a=x AND a=y".
	if (myks.getKey() == otks.getKey())
	{
	  ValueSpec leftval = myks.getValue(); 
	  // The grouping of each terminal QuerySpec moves onto its value, so parentheses survive the
	  // merge.
	  if (this.grouped) leftval = (ValueSpec) leftval.group();
	  ValueSpec rightval = otks.getValue();
	  if (other.grouped) rightval = (ValueSpec) rightval.group();
	  // Create a new, combined KeywordSpec, attach the values as
	  // grouped if they needed to be grouped, and join them
	  // with the operator, returning a single KeywordSpec
	  // containing both original values.
	  return new QuerySpec(new KeywordSpec(myks.getKey(),
	    new ValueSpec(leftval, Query.AND, rightval)));
	}
      }
      // Just use the inherited operator otherwise.
      return (QuerySpec) super.and(other);
    }

    // Return a QuerySpec of the form this OR other.
    public QuerySpec or(QuerySpec other)
    {
      if (this.isTerminal() && other.isTerminal()) 
      {
	KeywordSpec myks = (KeywordSpec) value;
	KeywordSpec otks = (KeywordSpec) other.value;
	if (myks.getKey() == otks.getKey())
	{
	  ValueSpec leftval = myks.getValue(); 
	  if (this.grouped) leftval = (ValueSpec) leftval.group();
	  ValueSpec rightval = otks.getValue();
	  if (other.grouped) rightval = (ValueSpec) rightval.group();
	  // Create a new, combined KeywordSpec, attach the values as
	  // grouped if they needed to be grouped, and join them
	  // with the operator, returning a single KeywordSpec
	  // containing both original values.
	  return new QuerySpec(new KeywordSpec(myks.getKey(),
	    new ValueSpec(leftval, Query.OR, rightval)));
	}
      }
      // Just use the inherited operator otherwise.
      return (QuerySpec) super.or(other);
    }

    // Return a QuerySpec of the form this NOT other.
    public QuerySpec not(QuerySpec other)
    {
      if (this.isTerminal() && other.isTerminal()) 
      {
	KeywordSpec myks = (KeywordSpec) value;
	KeywordSpec otks = (KeywordSpec) other.value;
	if (myks.getKey() == otks.getKey())
	{
	  ValueSpec leftval = myks.getValue(); 
	  if (this.grouped) leftval = (ValueSpec) leftval.group();
	  ValueSpec rightval = otks.getValue();
	  if (other.grouped) rightval = (ValueSpec) rightval.group();
	  // Create a new, combined KeywordSpec, attach the values as
	  // grouped if they needed to be grouped, and join them
	  // with the operator, returning a single KeywordSpec
	  // containing both original values.
	  return new QuerySpec(new KeywordSpec(myks.getKey(),
	    new ValueSpec(leftval, Query.NOT, rightval)));
	}
      }
      // Just use the inherited operator otherwise.
      return (QuerySpec) super.not(other);
    }
  };

  // Create a Query whose QuerySpec consists of a trivial tree with
  // the specified key and value.
  public QueryImpl(Object key, Object value)
  {
    // key may be any object, but value must be non-null.
    this(new QuerySpec(new KeywordSpec(key, new ValueSpec(value))));
  }

  // Specify the Query state.
  protected QueryImpl(QuerySpec qs)
  {
    this.qs = qs;
  }

  // Return a new Query of the form this AND other.
  public Query and(Query other)
  {
    if (!(other instanceof QueryImpl))
    {
      throw new IllegalArgumentException();
    }
    QueryImpl o = (QueryImpl) other;
    // qs has static type QuerySpec, so the QuerySpec overload of and() is chosen, which merges
    // same-key terminals. Neither operand is changed.
    return new QueryImpl(qs.and(o.qs));
  }

  // Return a new Query of the form this OR other.
  public Query or(Query other)
  {
    if (!(other instanceof QueryImpl))
    {
      throw new IllegalArgumentException();
    }
    QueryImpl o = (QueryImpl) other;
    return new QueryImpl(qs.or(o.qs));
  }

  // Return a new Query of the form this NOT other.
  public Query not(Query other)
  {
    if (!(other instanceof QueryImpl))
    {
      throw new IllegalArgumentException();
    }
    QueryImpl o = (QueryImpl) other;
    return new QueryImpl(qs.not(o.qs));
  }

  // Construct a new Query containing the same information as this,
  // but with grouped set to true.
  public Query group()
  {
    return new QueryImpl((QuerySpec) qs.group());
  }

  // Two QueryImpls are equal if their QuerySpec trees are equal.
  public boolean equals(Object other)
  {
    if (!(other instanceof QueryImpl))
    {
      return false;
    }
    return qs.equals(((QueryImpl) other).qs);
  }

  public Object[] toTokens() { return qs.toTokens(); }

  public String toString() { return toString(symbolTable); }

  public String toString(String[] symbolTable)
  {
    // The table must have one entry per symbol, in the order AND, OR, NOT, BEGIN, END, KEY.
    if (symbolTable.length !=  Query.symbolTable.length)
    {
      throw new IllegalArgumentException();
    }
    String s = "";
    Object[] tokens = toTokens();
    for (int i = 0; i < tokens.length; i++)
    {
      // Symbols are matched by identity; a key or value that is a String equal to a symbol's text
      // is still printed as itself.
      if (tokens[i] == AND) s += symbolTable[0];
      else if (tokens[i] == OR) s += symbolTable[1];
      else if (tokens[i] == NOT) s += symbolTable[2];
      else if (tokens[i] == BEGIN) s += symbolTable[3];
      else if (tokens[i] == END) s += symbolTable[4];
      else if (tokens[i] == KEY) s += symbolTable[5];
      // Anything that isn't a symbol is printed as itself.
      else s += tokens[i].toString();
    }
    return s;
  }
}
