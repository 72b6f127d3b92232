/*
 * Stand-in for Cloud Firestore (a Google server that can't be had here): an in-memory store of
 * documents on this device, with only the members the app calls, and DocumentReference.set so that
 * a run can put a document there.
 */
package com.google.firebase.firestore

import android.util.Log

class FirebaseFirestore private constructor() {
    internal val documents = HashMap<String, MutableMap<String, Any>>()
    /**
     * This value is only stored, since nothing in this store reads it, whereas the real settings
     * control the offline cache.
     */
    var firestoreSettings = FirebaseFirestoreSettings.Builder().build()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    /**
     * Runs the function at once on the store. The real call runs apart from its caller, so a
     * failing function is logged here and does not reach the caller either.
     */
    fun <T> runTransaction(function: Transaction.Function<T>) {
        // Returns nothing, whereas the real call returns a Task that gives the function's result.
        synchronized(documents) {
            try {
                function.apply(Transaction(documents))
            } catch (e: Exception) {
                Log.w("FirebaseFirestore", "transaction failed", e)
            }
        }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseFirestoreSettings private constructor(val isPersistenceEnabled: Boolean) {
    class Builder {
        private var persistenceEnabled = true

        fun setPersistenceEnabled(enabled: Boolean) = apply { persistenceEnabled = enabled }

        fun build() = FirebaseFirestoreSettings(persistenceEnabled)
    }
}

class CollectionReference internal constructor(private val firestore: FirebaseFirestore, private val path: String) {
    fun document(documentPath: String) = DocumentReference(firestore, "$path/$documentPath")
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, internal val path: String) {
    fun set(data: Map<String, Any>) {
        synchronized(firestore.documents) { firestore.documents[path] = HashMap(data) }
    }
}

class DocumentSnapshot internal constructor(private val data: Map<String, Any>?) {
    fun exists() = data != null

    fun getDouble(field: String) = (data?.get(field) as Number?)?.toDouble()
}

class Transaction internal constructor(private val documents: MutableMap<String, MutableMap<String, Any>>) {
    fun interface Function<T> {
        fun apply(transaction: Transaction): T
    }

    fun get(documentRef: DocumentReference) = DocumentSnapshot(documents[documentRef.path]?.toMap())

    fun update(documentRef: DocumentReference, field: String, value: Any) = apply {
        documents.getValue(documentRef.path)[field] = value
    }
}
