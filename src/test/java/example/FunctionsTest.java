/*
 * Starts an in-process Neo4j with the Range and Hash aggregation functions registered, runs Cypher
 * queries against them and checks the aggregated value; every test shares one server.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.neo4j.harness.Neo4j;
import org.neo4j.harness.Neo4jBuilders;

class FunctionsTest {

    private static Neo4j neo4j;

    @BeforeAll
    static void start() {
        neo4j = Neo4jBuilders.newInProcessBuilder()
                .withAggregationFunction(Range.class)
                .withAggregationFunction(Hash.class)
                .build();
    }

    @AfterAll
    static void stop() {
        neo4j.close();
    }

    /**
     * Returns column r of the first row; aggregating without grouping keys still yields one row
     * over empty input.
     */
    private static Object single(String query) {
        return neo4j.defaultDatabaseService().executeTransactionally(query, Map.of(),
                result -> result.next().get("r"));
    }

    @Test
    void rangesSplitsRunsGapsAndLoneValues() {
        // Consecutive values merge into one from/to map, and a lone value like 9 becomes from 9 to
        // 9.
        assertEquals(List.of(Map.of("from", 1L, "to", 3L), Map.of("from", 5L, "to", 6L), Map.of("from", 9L, "to", 9L)),
                single("UNWIND [1,2,3,5,6,9] AS v RETURN io.userfeeds.ranges(v) AS r"));
    }

    @Test
    void hashCodeFoldsInOrder() {
        // Results fit h = 31*h + v from 1: [1,2] gives 32 then 994, [2,1] gives 33 then 1024.
        assertEquals(994, single("UNWIND [1,2] AS v RETURN io.userfeeds.hashCode(v) AS r"));
        assertEquals(1024, single("UNWIND [2,1] AS v RETURN io.userfeeds.hashCode(v) AS r"));
    }

    @Test
    void noRowsGiveEmptyListAndOne() {
        assertEquals(List.of(), single("UNWIND [] AS v RETURN io.userfeeds.ranges(v) AS r"));
        // With no rows the fold keeps its seed of 1.
        assertEquals(1, single("UNWIND [] AS v RETURN io.userfeeds.hashCode(v) AS r"));
    }

    @Test
    void rangesRejectsNonInteger() {
        assertThrows(RuntimeException.class, () -> single("UNWIND ['a'] AS v RETURN io.userfeeds.ranges(v) AS r"));
    }
}
