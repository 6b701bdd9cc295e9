/*
 * Bridges the XAResource calls of a transaction manager onto one CacheConnection, taken from the
 * XAConnection when the object is built. Each branch call logs itself when the connection has a
 * log file and checks the Xid against the current one. It then sends a command code with the Xid's
 * string form through sendXAMessage and treats any nonzero reply as failure. A successful start
 * records the Xid and its connection in a map, which commit or rollback clears. Only start sets
 * the current Xid, so it must come before end, prepare, commit, rollback or forget for that Xid.
 */
package com.selberix.transaction.xa;

import com.selberix.jdbc.CacheConnection;

import java.sql.SQLException;
import java.util.HashMap;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Tracks one current Xid, set by start; commit, end, forget, prepare and rollback accept only an
 * Xid equal to it.
 */
public class CacheXAResource implements javax.transaction.xa.XAResource {
    /**
     * Source of the physical connection; read only in the constructor.
     */
    protected XAConnection xacon;
	/**
	 * Null if getting or casting the connection failed; the branch calls that reach their
	 * connection check then throw an XAException saying the connection is closed.
	 */
	private CacheConnection conn;
	/**
	 * Null until the first start; each later start replaces it, even one whose send then fails.
	 */
	private Xid currentXid;
	/**
	 * Only stored and returned, never sent to the connection; 0 until set.
	 */
	private int timeout;
        protected String user;
        protected String password;
        /**
         * Keys are Xids compared by their equals and hashCode; values are the connection the
         * branch started on.
         */
        protected HashMap xidToConnectionMap;
      	 
	public CacheXAResource(XAConnection local_xacon,String userName,String pwd) {
	     xacon=local_xacon;
	     currentXid=null;
	     user=userName;
	     password=pwd;
	     xidToConnectionMap=new HashMap();
	     try {
             // The cast needs the driver's own connection type; any exception here, a failed cast
             // included, is swallowed and leaves conn null.
             conn=(CacheConnection)xacon.getConnection();
	     } catch (Exception e) { }
	}

	//
	//	XAResource
	//

	public final void commit(Xid xid, boolean onePhase) throws XAException {
       
	       // A null xid throws a NullPointerException here when logging is on, otherwise at the
	       // equality check, before anything is sent.
	       if (conn!=null && conn.logFile!=null) {
               conn.logFile.logApi("XA commit xid = "+xid.toString()+" onePhase = "+onePhase);
       }
	   // An equal Xid held in a different object names the same transaction.
	   if (!xid.equals(currentXid)) {
	       throw new XAException("Only able to commit the transaction associated with the following Xid: "+currentXid);
	   }
       try {
           if (conn==null) {
               throw new XAException("Unable to commit: Physical connection closed");
           } else {
               // onePhase is only logged; the backend gets the same XA_COMMIT command for
               // one-phase and two-phase commits.
               int result=conn.sendXAMessage(conn.XA_COMMIT,xid.toString());
               if (result!=0) {
                   throw new XAException("XA Commit returned: "+result);
               }
               // the transaction is over: its entry goes
               xidToConnectionMap.remove(xid);
           }
      } catch (SQLException e) {
               // Only SQLException from sendXAMessage is caught here; the XAExceptions thrown
               // inside the try pass through unchanged.
               throw new XAException("Communication link failure");
      }
	}

	public final void end(Xid xid, int flags) throws XAException {

	       if (conn!=null && conn.logFile!=null) {
               conn.logFile.logApi("XA end xid = "+xid.toString()+" flags = "+flags);
       }
	   if (!xid.equals(currentXid)) {
	       throw new XAException("Only able to end the transaction associated with the following Xid: "+currentXid);
	   }
       try {
           if (conn==null) {
               throw new XAException("Unable to end: Physical connection closed");
           } else {
               // end leaves currentXid and the map entry in place, so prepare, commit or rollback
               // can follow with the same Xid; flags is only logged.
               int result=conn.sendXAMessage(conn.XA_END,xid.toString());
               if (result!=0) {
                   throw new XAException("XA End returned: "+result);
               }
           }
      } catch (SQLException e) {
               throw new XAException("Communication link failure");
      }

	}

	public final void forget(Xid xid) throws XAException {
              if (conn!=null && conn.logFile!=null) {
               conn.logFile.logApi("XA forget xid = "+xid.toString());
       }
	   if (!xid.equals(currentXid)) {
	       throw new XAException("Only able to end the transaction associated with the following Xid: "+currentXid);
	   }
       try {
           if (conn==null) {
               throw new XAException("Unable to forget: Physical connection closed");
          } else {
               // forget leaves the map entry; only commit and rollback remove it.
               int result=conn.sendXAMessage(conn.XA_FORGET,xid.toString());
               if (result!=0) {
                   throw new XAException("XA Forget returned: "+result);
              }
         }
       } catch (SQLException e) {
               throw new XAException("Communication link failure");
       }

	}

	public final int getTransactionTimeout() throws XAException {
	    return timeout;
	}

	public final boolean	isSameRM(XAResource xaRes) throws XAException {
       // Identity comparison: a second resource object counts as a different resource manager even
       // over the same backend.
       return this == xaRes;
	}

	public final int prepare(Xid xid) throws XAException {

              if (conn!=null && conn.logFile!=null) {
               conn.logFile.logApi("XA prepare xid = "+xid.toString());
       }
	   if (!xid.equals(currentXid)) {
	       throw new XAException("Only able to prepare the transaction associated with the following Xid: "+currentXid);
	   }
       if (conn==null) {
           throw new XAException("Unable to prepare: Physical connection closed");
       }
       try {
            int result=conn.sendXAMessage(conn.XA_PREPARE,xid.toString());
            if (result!=0) {
               throw new XAException("XA Prepare returned: "+result);
            }
       } catch (SQLException e) {
               throw new XAException("Communication link failure");
       }
	// 0 equals XAResource.XA_OK, so a prepare that gets a 0 reply votes to commit, never
	// XA_RDONLY.
	return 0;
	}

	public final Xid[] recover(int flag) throws XAException {
       if (conn!=null && conn.logFile!=null) {
               conn.logFile.logApi("XA recover flag = "+flag);
       }
       try {
           if (conn==null) {
               throw new XAException("Unable to recover: Physical connection closed");
           } else {
               // recover needs no current Xid and sends null in place of an Xid string.
               int result=conn.sendXAMessage(conn.XA_RECOVER,null);
               if (result!=0) {
                   throw new XAException("XA Recover returned: "+result);
               }
           }
      } catch (SQLException e) {
               throw new XAException("Communication link failure");
      }

	return null;
	}

	public final void rollback(Xid xid) throws XAException {

       if (conn!=null && conn.logFile!=null) {
               conn.logFile.logApi("XA rollback xid = "+xid.toString());
       }
	   if (!xid.equals(currentXid)) {
	       throw new XAException("Only able to rollback the transaction associated with the following Xid: "+currentXid);
	   }
       try {
         if (conn==null) {
           throw new XAException("Unable to rollback: Physical connection closed");
         } else {
               int result=conn.sendXAMessage(conn.XA_ROLLBACK,xid.toString());
               if (result!=0) {
                   throw new XAException("XA Rollback returned: "+result);
               }
               // the transaction is over: its entry goes
               xidToConnectionMap.remove(xid);
         }
       } catch (SQLException e) {
                throw new XAException("Communication link failure");
       }
	}

	public final boolean setTransactionTimeout(int value) throws XAException {
	    timeout=value;
		// Any value, including 0 or a negative one, is accepted and reported as applied.
		return true;
	}

	public final void start(Xid xid, int flags) throws XAException {
       
	if (conn!=null && conn.logFile!=null) {
               conn.logFile.logApi("XA start xid = "+xid.toString()+" flags = "+flags);
       }
	   // Set before the connection check and the send, so a failed start still makes xid the
	   // current one, and the previous Xid can no longer be committed or rolled back here.
	   currentXid=xid;
       try {
         if (conn==null) {
             throw new XAException("Unable to start: Physical connection not available");
         } else {
               int result=conn.sendXAMessage(conn.XA_START,xid.toString());
               if (result!=0) {
                   throw new XAException("XA Start returned: "+result);
               } else {
                    // Recorded only after the backend replies 0.
                    xidToConnectionMap.put(xid,conn);
               }
         }
                        
       } catch (SQLException e) {
                throw new XAException("Communication link failure");
      }

	}

}
