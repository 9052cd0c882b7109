CREATE TABLE IF NOT EXISTS t_pur_entertype (fid BIGINT PRIMARY KEY);
CREATE TABLE IF NOT EXISTS t_pur_updateparamconfig (fid BIGINT PRIMARY KEY, fparammsg VARCHAR(255),
    fparamkey VARCHAR(100), fparamvalue VARCHAR(10), fparamname VARCHAR(255));
