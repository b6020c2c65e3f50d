package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.jni.ComObjectProxy;

import java.util.LinkedList;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cette classe a pour but de centraliser la gestion des références des instances
 * COM vivantes.
 * <p>
 * Ainsi en utilisant une centralisation de ces références vivantes, on peut
 * ensuite les relâcher en fin de bloc.
 * 
 * <p>
 * Il possible de gérer les collectes de références par thread.
 * <br>
 * A l'intérieur d'un thread on peut créer des références à détruire plus tard, puis
 * interrompre la collecte, exécuter plusieurs traitements avant de reprendre la
 * collecte et détruire les références précédemment collectées.
 * 
 */
public class MegaManageLivingInstances {

    /**
     * All state is keyed by thread id, so start, suspend and the reference stack are separate per
     * thread. Entries are kept after collection stops.
     */
    private static ConcurrentHashMap<Long, Boolean> startedPerThread = new ConcurrentHashMap<Long, Boolean>();
    private static ConcurrentHashMap<Long, Boolean> suspendedPerThread = new ConcurrentHashMap<Long, Boolean>();
    private static ConcurrentHashMap<Long, Stack<LinkedList<ComObjectProxy>>> referencesPerThread;

    static {
        referencesPerThread = new ConcurrentHashMap<Long, Stack<LinkedList<ComObjectProxy>>>();
    }

    /**
     * Démarre la collecte des références d'instances COM. Il est possible de
     * démarrer la collecte à plusieurs niveau. Un niveau correspond alors à une
     * pile indépendante de relâchement de références.
     */
    public static void startCollectReferences() {
        Long currentThreadId = Thread.currentThread().getId();
        // Set at every nesting level. It is cleared only when stopCollectReferences empties the
        // stack.
        startedPerThread.put(currentThreadId, true);

        // insertion de la pile si elle n'existe pas encore
        referencesPerThread.putIfAbsent(currentThreadId, new Stack<LinkedList<ComObjectProxy>>());

        // Each start pushes a fresh list as a new level. add and release only ever touch the top
        // list. For example, two starts give two levels, and a release frees only the second.
        referencesPerThread.get(currentThreadId).push(new LinkedList<ComObjectProxy>());
    }

    /**
     * Arrête la collecte des références d'instances COM. Tant qu'il y a encore
     * des collectes imbriquées, il n'arrête que la dernière collecte. Il faut
     * ensuite relâcher les références qui ont été collectées durant se niveau
     * de collecte.
     */
    public static void stopCollectReferences() {
        // Must follow a start on the same thread: the stack is looked up and popped
        // unconditionally. The popped list is discarded without releasing its proxies, so
        // releaseReferences has to be called first.
        Long currentThreadId = Thread.currentThread().getId();

        // on dépile la pile en cours
        referencesPerThread.get(currentThreadId).pop();

        // Si la pile a fini d'être dépilée, alors on arrête la collecte
        // pour le thread en question.
        if (referencesPerThread.get(currentThreadId).size() == 0)
            startedPerThread.put(currentThreadId, false);
    }

    /**
     * Suspends collect instances reference
     */
    public static void suspendCollectReferences() {
        // A single flag, not a counter, so one resume undoes any number of suspends. It does not
        // depend on the nesting level.
        suspendedPerThread.put(Thread.currentThread().getId(), true);
    }

    /**
     * Resumes collect instances reference
     */
    public static void resumeCollectReferences() {
        suspendedPerThread.put(Thread.currentThread().getId(), false);
    }

    /**
     * Permet de savoir si la collecte a été démarrée ou non.
     * 
     * @return true si la collecte a été démarrée.
     */
    public static boolean isStarted() {
        Boolean started = startedPerThread.get(Thread.currentThread().getId());
        // A thread that never called start has no entry and counts as not started.
        return null == started ? false : started;
    }

    /**
     * Permet de savoir si la collecte a été suspendue ou non.
     * 
     * @return true si la collecte a été suspendue.
     */
    public static boolean isSuspended() {
        Boolean suspended = suspendedPerThread.get(Thread.currentThread().getId());
        return null == suspended ? false : suspended;
    }

    /**
     * Ajoute un proxy à la liste vivantes des références.
     * 
     * @param proxy
     *            le proxy à relâcher plus tard.
     */
    public static void addReference(ComObjectProxy proxy) {

        // Proxies created while suspended or not started are not recorded. addFirst makes release
        // walk the newest proxy first.
        if (isStarted() && !isSuspended())
            referencesPerThread.get(Thread.currentThread().getId()).peek().addFirst(proxy);
    }

    /**
     * Relâche toutes les références collectées. Une fois fait, la liste des
     * références est vidée et peut à nouveau être remplie.
     */
    public static void releaseReferences() {
        // Only the top level is released. Outer levels stay untouched until their own release.
        if (isStarted()) {
            Long currentThreadId = Thread.currentThread().getId();

            for (ComObjectProxy proxy : referencesPerThread.get(currentThreadId).peek()) {
                proxy.release();
                proxy = null;
            }

            // The list is emptied but stays on the stack, so the same level can collect again.
            referencesPerThread.get(currentThreadId).peek().clear();
        }
    }

}
