/*
 * Runs a shared SQL pre-parser over one statement and keeps what it found: the statement type, the
 * parameter count and list, an option name and value, and the rewritten SQL. The parser and its
 * token manager are static, so preparse creates them once and then, holding a lock on the parser,
 * points them at this statement, sets the static switches, parses, and copies the results into
 * instance fields. The getters hold meaningful values only after preparse has returned.
 */
package com.selberix.jdbc;

import com.selberix.jdbc.preparser.CacheSqlPreParser;
import com.selberix.jdbc.preparser.CacheSqlPreParserTokenManager;
import com.selberix.jdbc.preparser.ParseException;
import com.selberix.jdbc.preparser.SimpleCharStream;
import com.selberix.jdbc.preparser.StatementTypes;
import com.selberix.jdbc.preparser.TokenMgrError;

import java.sql.SQLException;
import java.util.List;

class Preparser implements StatementTypes {

	private boolean delimitedIds;
	private boolean addRowID;
	private String output;
	private int statementType;
	private int paramCount;
	private String optionName;
	private String optionValue;
	private String input;
	private List parameters;

	/**
	 * Shared by every Preparser; it is created once by init and then reused for each statement.
	 */
	private static CacheSqlPreParser parser = null;
	private static boolean used;
	private static CacheSqlPreParserTokenManager tokenManager = null;

	Preparser( String sql, boolean delimitedIds, boolean addRowID ) {
		this.delimitedIds = delimitedIds;
		this.addRowID = addRowID;
		this.input = sql;
	}

	public void preparse() throws SQLException {
		if( parser == null ) {
			// init locks the class and returns false if another thread created the parser first,
			// so racing threads end up with a single parser.
			init(input);
		}

		// parser needs lock on its switch variables
		synchronized( parser ) {
			// The parser is pointed at this statement's input under the lock, since the stream made
			// in init may hold another thread's statement.
			reInit(input);
			// These switches are static on the parser class, so they are set inside the lock just
			// before parsing; otherwise another thread's settings could apply to this statement.
			CacheSqlPreParser.setDelimId( delimitedIds );
			CacheSqlPreParser.setAddRowID( addRowID );

			try {
				CacheSqlPreParser.Statement();
			} catch( ParseException e ) {
				// Token errors and parse errors both become SQLState 37000, with the thread name
				// and the statement text in the message.
				throw new SQLException( getExceptionMessage( e ), "37000", 37000 );
			} catch( TokenMgrError e ) {
				throw new SQLException( getExceptionMessage( e ), "37000", 37000 );
			}

			statementType = CacheSqlPreParser.getStatementType();
			paramCount = CacheSqlPreParser.getParamCount();
			parameters = CacheSqlPreParser.getParameters();
			// If the parser did not rewrite the statement, the original SQL is kept.
			if( CacheSqlPreParser.isParsed() )
				output = CacheSqlPreParser.getOutput();
			else
				output = input;
			optionName = CacheSqlPreParser.getOptionName();
			optionValue = CacheSqlPreParser.getOptionValue();
		}
	}

	private String getExceptionMessage( Throwable e ) {
		return Thread.currentThread().getName() + ": " + e.getMessage() + ". Parsing statement: \"" + input + "\"";
	}


	public int getStatementType() {
		return statementType;
	}

	public String getOptionName() {
		return optionName;
	}

	public String getOptionValue() {
		return optionValue;
	}

	public int getParametersCount() {
		return paramCount;
	}

	public String getPreparsedSQL() {
		return output;
	}

	public List getParameters() {
		return parameters;
	}

	/**
	 * Before preparse, parameters is null and this call throws NullPointerException.
	 */
	public StatementTypes.Parameter getParameter( int i ) {
		return ( StatementTypes.Parameter )parameters.get( i );
	}

	private static void reInit(String sql) {
		SimpleCharStream chars = new SimpleCharStream(sql);
		if (tokenManager == null) {
			tokenManager = new CacheSqlPreParserTokenManager(chars);
		} else {
			// The token manager is created once; later calls reset it through its static ReInit
			// onto the new character stream.
			CacheSqlPreParserTokenManager.ReInit(chars);
		}
		parser.ReInit( tokenManager );
	}

	private static boolean init(String sql) {
		synchronized (Preparser.class) {
			if( parser != null ) {
				return false;
			}
			SimpleCharStream chars = new SimpleCharStream( sql );
			if ( tokenManager == null ) {
				tokenManager = new CacheSqlPreParserTokenManager( chars );
			} else {
				CacheSqlPreParserTokenManager.ReInit( chars );
			}
			parser = new CacheSqlPreParser( tokenManager );
			used = false;
			return true;
		}
	}
}
