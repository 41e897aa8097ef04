CREATE TABLE IF NOT EXISTS grades (
    id    varchar PRIMARY KEY,
    grade real,
    year  int
);
