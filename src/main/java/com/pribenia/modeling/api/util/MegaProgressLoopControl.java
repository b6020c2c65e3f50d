package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaRoot;

/**
 * Utilitaire de gestion de barre de progression, utilisant un thread dédié pour
 * l'incrémentation de la barre de progression.
 * 
 * Usage : instancier un objet MegaProgressLoopControl et appeler à souhait les
 * méthodes start et stop
 * 
 * <code><br>
 * final MegaProgressLoopControl progressLoopControler = new MegaProgressLoopControl();<br>
 * progressLoopControler.start(root, LibResources....<br>
 * ....Traitement à effectuer ...<br>
 * progressLoopControler.stop();<br>
 * </code>
 */
public class MegaProgressLoopControl {

    /** Thread exécuté pour la gestion de barre de progression */
    private class ProgressLoopControlerThread extends Thread {

        /** Root Mega */
        private final MegaRoot m_mgRoot;

        /** Titre de la boite dialogue affichée */
        private final String m_strTitle;
        /** Statut de la boite dialogue affichée */
        private final String m_strStatut;

        /** Valeur d'incrémentation toutes les N millisecondes */
        private final int m_iMilliSecondStep = 100;

        /** Valeur max -> bornes de la barre de progression */
        private final int m_iRangeMax = 100;

        /** Nombre d'incrémentation pour arriver à m_iRangeMax */
        private final int m_iStepCount = 20;

        /** Flag d'annulation de la progresion */
        private volatile boolean m_blnCancelMethodCalled;

        /** Flag spécifiant si la boite dialogue a été annulée */
        private volatile boolean m_blnIsAborted;

        /** Valeur de progression en cours */
        private Number m_nbProgress;

        /**
         * Constructeur
         * 
         * @param a_mgRoot
         *            le root Mega
         * @param a_strTitle
         *            titre de la boite dialogue affichée
         * @param a_strStatut
         *            statut de la boite dialogue affichée
         */
        public ProgressLoopControlerThread(final MegaRoot a_mgRoot, final String a_strTitle, final String a_strStatut) {
            m_mgRoot = a_mgRoot;
            m_strTitle = a_strTitle;
            m_strStatut = a_strStatut;
        }

        /**
         * Démarrage du thread exécutant l'incrémentation de la barre de progression
         */
        @Override
        public void run() {
            // Reset on every run so that a new thread starts from an empty gauge and a cleared
            // abort flag.
            m_nbProgress = Integer.valueOf(0);

            m_blnIsAborted = false;

            // The box is created, updated and destroyed on this worker thread only.
            MegaProgressControl progressControler = new MegaProgressControl(m_mgRoot);

            progressControler.create();
            progressControler.setRange(0, m_iRangeMax);
            progressControler.text(m_strTitle);
            progressControler.status(m_strStatut);

            // tant que la méthode cancel n'est pas appelée
            // et que la méthode abort des progressControler n'a pas été cliquée
            // incrémenter la range toutes les 100 ms
            while (!m_blnCancelMethodCalled && !m_blnIsAborted) {

                // A click on cancel in the box is checked once per tick, before the gauge moves.
                if (progressControler.isAborted())
                    m_blnIsAborted = true;
                else {
                    // incrémentation de la valeur de progression, remise à 0
                    // si l'on dépasse
                    m_nbProgress = (m_nbProgress.intValue() + (m_iRangeMax / m_iStepCount)) % m_iRangeMax;

                    progressControler.setGauge(m_nbProgress.intValue());

                    try {
                        // An interrupt is swallowed and does not end the loop. Only cancelLoop or
                        // an abort in the box stops it.
                        Thread.sleep(m_iMilliSecondStep);
                    } catch (InterruptedException error) {
                        // ignorée
                        Thread.yield();
                    }
                }
            }

            // fin de la boucle : on vide le statut, on remplit la barre et on détruit le progress control
            progressControler.status("");

            // Fills the bar before destroying it, so the last state shown is complete.
            progressControler.setGauge(m_iRangeMax);
            progressControler.destroy();

        }

        /**
         * Annule l'attente de la méthode start de l'objet MegaProgressLoopControler
         */
        public void cancelLoop() {
            // Sets the flag, then waits at most 10 x 100 = 1000 ms for run to finish. After that
            // it returns anyway, and the thread destroys the box on its next check.
            m_blnCancelMethodCalled = true;
            try {
                join(10 * m_iMilliSecondStep);
            } catch (InterruptedException error) {
                Thread.currentThread().interrupt();
            }
        }

        /**
         * Indique si la boîte de progression a été annulée.
         * 
         * @return le flag m_blnIsAborted, vrai si la progress bar a été annulé
         */
        public boolean isAborted() {
            // Set only by the worker, when the user cancels in the box.
            return m_blnIsAborted;
        }

    };

    /** Thread d'exécution du pilotage automatique de la barre de progression */
    private ProgressLoopControlerThread m_progressLoopControlerThread = null;

    /**
     * S'occupe du démarrage de l'exécution du thread d'incrémentation de la barre de progression
     * 
     * @param a_mgRoot
     *            le root Mega
     * @param a_strTitle
     *            titre de la boite dialogue affichée
     * @param a_strStatut
     *            statut de la boite dialogue affichée
     */
    public void start(final MegaRoot a_mgRoot, final String a_strTitle, final String a_strStatut) {
        // A thread from an earlier start is not stopped here, so stop should be called before
        // starting again.
        m_progressLoopControlerThread = new ProgressLoopControlerThread(a_mgRoot, a_strTitle, a_strStatut);
        m_progressLoopControlerThread.start();
    }

    /**
     * S'occupe d'arrêter l'exécution du thread d'incrémentation de la barre de progression
     * 
     */
    public void stop() {
        if (null != m_progressLoopControlerThread) {
            m_progressLoopControlerThread.cancelLoop();
            // Dropping the thread means isAborted returns false from here on, even if the user had
            // cancelled.
            m_progressLoopControlerThread = null;
        }
    }

    /**
     * Indique si l'interface a été annulée par l'utilisateur.
     * 
     * @return vrai si l'utilisateur a cliqué sur annuler dans la boîte de la progress bar.
     */
    public boolean isAborted() {
        // false when start was never called or after stop.
        return null != m_progressLoopControlerThread ? m_progressLoopControlerThread.isAborted() : false;
    }
}
