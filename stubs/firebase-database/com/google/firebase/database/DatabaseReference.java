// A stand-in for the Firebase Realtime Database, in-memory: a path in the shared tree of
// FirebaseDatabase. Reads and writes complete at once, through Play Services Tasks.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** A reference below this one; "a/b" goes two levels down. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, DataSnapshot.append(path, pathString));
    }

    /** A snapshot of the node here as it is now. */
    public Task<DataSnapshot> get() {
        return Tasks.forResult(new DataSnapshot(database.read(path)));
    }

    /** Stores the value here (null removes the node). Throws DatabaseException for other types. */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }
}
