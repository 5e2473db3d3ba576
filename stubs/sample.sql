-- Stand-in for the back office's query engine: a few sample rows, loaded after schema.sql when the
-- stub is started for the README's start (not by the tests, which write their own rows).

INSERT INTO ADDITEMS VALUES ('Mattress', 15.00, 1, '4010', 'Each', 'MAT', 'S'),
  ('Tyre', 8.50, 1, '4011', 'Each', 'TYR', 'S');

INSERT INTO CUSTOMER VALUES
  ('ACME01', 'Acme Building Ltd', 'ACCOUNT', '1 High Street', 'Sampletown', '', '', '', 'AB1 2CD',
   '01234 567890', '07700 900001', 'Ann Able', 'ann@acme.example', '0', 0),
  ('ACME02', 'Acme Roofing', 'ACCOUNT', '2 Low Road', 'Sampletown', '', '', '', 'AB1 3EF',
   '01234 567891', '', 'Bob Best', 'bob@roofing.example', '1', 0),
  ('STOP01', 'Stopped Skips Ltd', 'CASH', '3 Side Lane', 'Sampletown', '', '', '', 'AB1 4GH',
   '01234 567892', '', 'Cal Cole', '', '0', 1);

INSERT INTO SKIPTYPES VALUES ('1 Load', 120.00, 0, 0, 0, 'WASTE'), ('8 Yard', 220.00, 0, 0, 0, 'SKIP');

INSERT INTO DRIVER VALUES ('TIPPING IN YARD', 1), ('Dan Driver', 2);

INSERT INTO SIC VALUES ('38110', 'Collection of non-hazardous waste'), ('41201', 'Construction of buildings');

INSERT INTO CODES VALUES ('17 09 04', 'Mixed Construction'), ('17 01 01', 'Concrete');

INSERT INTO SETUP VALUES (14, 28, 'S');

INSERT INTO TAXRATES VALUES ('S', 20.00), ('Z', 0.00);

INSERT INTO PRICEMATRIX VALUES ('ACME01', '8 Yard', 200.00, 0, 0, 0, 0, 0);

INSERT INTO CUSTSITE VALUES
  (1, 'ACME01', 'Acme Yard', '10 Yard Road', 'Sampletown', '', '', '', 'AB1 5JK', 'Ann Able', '01234 567890', '', ''),
  (2, 'ACME01', 'Acme New Build', 'Plot 4, Field Way', 'Sampletown', '', '', '', 'AB1 6LM', 'Ann Able', '', '', '');
