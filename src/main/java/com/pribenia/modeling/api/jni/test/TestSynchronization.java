/*
 * Starts a named macro four times asynchronously under one synchronization object, waits on it
 * with Complete, and prints each run's timings, state and exit mode. main calls initialize first,
 * which builds an environment, a transaction and a root on the transaction's owned database and
 * opens an error log session. It then calls execute, which does nothing unless that root exists,
 * and finally release, which closes the log session. Fields stay null until initialize assigns
 * them.
 */
package com.pribenia.modeling.api.jni.test;

import com.pribenia.modeling.api.MegaApplication;
import com.pribenia.modeling.api.MegaDatabase;
import com.pribenia.modeling.api.MegaEnvironment;
import com.pribenia.modeling.api.MegaEnvironments;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaTransaction;
import com.pribenia.modeling.api.MegaTransactions;
import com.pribenia.modeling.api.log.ErrorLogFormater;
import com.pribenia.modeling.api.util.MegaMacro;
import com.pribenia.modeling.api.util.MegaSynchronization;

public class TestSynchronization extends MegaMacro {
    MegaApplication megaApplication = null;
    MegaEnvironments megaEnvironments = null;
    MegaEnvironment megaEnvironment = null;
    MegaTransaction megaTransaction = null;
    MegaDatabase megaDatabase = null;
    MegaRoot megaRoot = null;
    ErrorLogFormater err = null;

    public void initialize()
    {
        this.megaApplication = new MegaApplication();
        this.megaEnvironments = this.megaApplication.getEnvironments();
        this.megaEnvironment = this.megaEnvironments.get("C:\\Users\\Public\\Documents\\MEGA HOPEX V1R2\\EnvTestsLab_SQLEXPRESS_751int_default_4149");
        this.megaEnvironment.setCurrentAdministrator("mega");
        this.megaEnvironment.setCurrentPassword("");
        this.megaDatabase = this.megaEnvironment.databases().get("EA");
        MegaTransactions megaTransactions = this.megaEnvironment.transactions();
        this.megaTransaction = null;
        this.megaRoot = null;
        this.err = null;
        // Unlike the calls before it, the rest of the chain is null-checked step by step. A null
        // at any step prints a message with no newline and leaves megaRoot null, so execute skips
        // all its work.
        if(megaTransactions != null)
        {
            this.megaTransaction = megaTransactions.create(megaDatabase,"mega");
            if(this.megaTransaction != null)
            {
                MegaDatabase db = this.megaTransaction.getOwnedDatabase();
                if(db != null)
                {
                    this.megaRoot = db.openEx("");
                    this.err = new ErrorLogFormater();
                    this.err.openSession(this.megaRoot);
                }
                else
                    System.out.print("Database is null object is null");
            }
            else
                System.out.print("Transaction object is null");
        }
        else
            System.out.print("Transactions object is null");
    }

    public void release()
    {
        // err is set only when the root was opened, so this does nothing after a failed
        // initialize.
        if(this.err != null)
            this.err.closeSession();
    }

    public void execute()
    {
        if(megaRoot!= null)
        {
            // The macro is looked up by name in the root's current environment, and the same
            // returned object is run for every thread.
            Object object = megaRoot.currentEnvironment().getMacro("Macro-test-synchro");
            String param = "";
            MegaSynchronization synch = null;
            // i runs from 1 to 4, so four runs start, named thread-1 to thread-4.
            int i = 1;
            while(i < 5)
            {
                // The first run is given null and its returned synchronization object is kept.
                // Later runs are given that object rather than their own, so all four are tracked
                // together. Until some call returns an object, synch stays null and each run is
                // again given null.
                if(synch == null)
                    synch = megaRoot.currentEnvironment().AsynchronousRun(object, "thread-"+i, param, null);
                else
                    megaRoot.currentEnvironment().AsynchronousRun(object, "thread-"+i, param,synch);
                i++;
            }
            // The snapshot is taken before Complete is called, and the loop below reports on it.
            MegaSynchronization.MegaSynchronizations megaSynchronizations = synch.getSnapshot();
            String str = synch.Complete(null);
            // A compareTo result of zero means the string Complete returned is exactly Timeout.
            // Any other string is reported as all finished.
            if(str.compareTo("Timeout") == 0)
                System.out.print("All the processing are not finished");
            else
                System.out.print("All finished");
            System.out.print("\n");
            if(megaSynchronizations != null)
            {
                // Each entry's name, its five time values and its completed and busy flags are
                // printed one per line.
                for(MegaSynchronization item :megaSynchronizations)
                {
                    System.out.print("\n");
                    System.out.print("Name:");
                    System.out.print(item.getName());
                    System.out.print("\n");
                    System.out.print("TotalTime:");
                    System.out.print(item.getTotalTime());
                    System.out.print("\n");
                    System.out.print("RunTime:");
                    System.out.print(item.getRunTime());
                    System.out.print("\n");
                    System.out.print("SpentTime:");
                    System.out.print(item.getSpentTime());
                    System.out.print("\n");
                    System.out.print("TotalSpent:");
                    System.out.print(item.getTotalSpent());
                    System.out.print("\n");
                    System.out.print("GlobalTime:");
                    System.out.print(item.getGlobalTime());
                    System.out.print("\n");
                    System.out.print("isCompleted:");
                    System.out.print(item.isCompleted());
                    System.out.print("\n");
                    System.out.print("isBusy:");
                    System.out.print(item.isBusy());
                    System.out.print("\n");
                    System.out.print("exitMode:");
                    // The raw exit mode is converted to the ExitMode enum so that each of the
                    // eight listed modes prints its own label.
                    MegaSynchronization.ExitMode exitMode = MegaSynchronization.ExitMode.valueOf(item.getExitMode());
                    switch (exitMode)
                    {
                        case EXITMODE_DISCARD:
                            System.out.print("discarded");
                            break;
                        case EXITMODE_ERROR:
                            System.out.print("error");
                            break;
                        case EXITMODE_EXCEPTION:
                            System.out.print("exception");
                            break;
                        case EXITMODE_INITERROR:
                            System.out.print("init error");
                            break;
                        case EXITMODE_OK:
                            System.out.print("OK");
                            break;
                        case EXITMODE_OUTOFMEMORY:
                            System.out.print("out of memory");
                            break;
                        case EXITMODE_STILLRUNNING:
                            System.out.print("still running");
                            break;
                        case EXITMODE_UNKNOWN:
                            System.out.print("unknown");
                            break;
                    }
                    System.out.print("\n");

                }
            }
        }
    }

    public static void main(String[] args)
    {
        TestSynchronization test = new TestSynchronization();
        test.initialize();
        // Printed whether or not initialize succeeded, since execute checks megaRoot itself.
        System.out.print("initialized!"+"\n");
        test.execute();
        System.out.print("finished!"+"\n");
        test.release();
    }
}
